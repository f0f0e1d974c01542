// A small working replacement for the com.yuyh.library.imgsel (ImageSelector) library, written for
// this app: the image picker screen. It lists the images on the device (MediaStore and the files
// under external storage and the shared picture folders), newest first, lets the user tick up to
// maxNum of them and returns their paths as the string list extra "result".
package com.yuyh.library.imgsel.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import java.io.File
import java.io.FileOutputStream

class ISListActivity : AppCompatActivity() {

    private lateinit var config: ISListConfig
    private lateinit var btnConfirm: TextView
    private val images = ArrayList<String>()
    private val selected = ArrayList<String>()
    private val adapter = ImageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = intent.getSerializableExtra(EXTRA_CONFIG) as ISListConfig
        window.statusBarColor = config.statusBarColor
        if (config.rememberSelected) selected.addAll(lastSelected.take(config.maxNum))

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFF000000.toInt())

        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(config.titleBgColor)
        val back = ImageView(this)
        back.setImageResource(config.backResId)
        back.scaleType = ImageView.ScaleType.CENTER_INSIDE
        back.setPadding(dp(12), dp(12), dp(12), dp(12))
        back.setOnClickListener { onBackPressed() }
        bar.addView(back, LinearLayout.LayoutParams(dp(48), dp(48)))
        val title = TextView(this)
        title.text = config.title
        title.setTextColor(config.titleColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        btnConfirm = TextView(this)
        btnConfirm.setBackgroundColor(config.btnBgColor)
        btnConfirm.setTextColor(config.btnTextColor)
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        btnConfirm.setPadding(dp(12), dp(6), dp(12), dp(6))
        btnConfirm.setOnClickListener { confirm() }
        val confirmParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        confirmParams.rightMargin = dp(12)
        bar.addView(btnConfirm, confirmParams)
        btnConfirm.visibility = if (config.multiSelect) View.VISIBLE else View.GONE
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))

        // All found images share one grid. The library's picker also groups them by folder and
        // lets the user switch folders from a list, which this stub does not offer.
        val grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, COLUMNS)
        grid.adapter = adapter
        root.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        showCount()

        // Listing the storage may take a while, so it runs off the main thread.
        Thread {
            // Besides the MediaStore query, this stub walks the storage folders itself. The
            // library's picker finds its images through MediaStore alone.
            val found = findImages()
            runOnUiThread {
                images.clear()
                images.addAll(found)
                selected.retainAll(found.toSet())
                showCount()
                adapter.notifyDataSetChanged()
            }
        }.start()
    }

    /**
     * Every image file MediaStore knows and every one under external storage and its shared
     * Pictures and DCIM folders, newest first.
     */
    private fun findImages(): List<String> {
        val found = LinkedHashSet<String>()
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0)
                if (path != null && File(path).isFile) found.add(path)
            }
        }
        // The shared picture folders usually lie inside external storage; a folder inside one
        // already walked is not walked again.
        val roots = ArrayList<File>()
        for (dir in listOf(
            Environment.getExternalStorageDirectory(),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        )) {
            if (roots.none { dir.absolutePath.startsWith(it.absolutePath + File.separator) }) roots.add(dir)
        }
        for (root in roots) collect(root, 0, found)
        return found.map { File(it) }.sortedByDescending { it.lastModified() }.map { it.absolutePath }
    }

    private fun collect(dir: File, depth: Int, found: MutableSet<String>) {
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.name.startsWith(".")) continue
            if (file.isDirectory) {
                if (depth < MAX_DEPTH) collect(file, depth + 1, found)
            } else if (file.extension.lowercase() in IMAGE_EXTENSIONS) {
                found.add(file.absolutePath)
            }
        }
    }

    private fun toggle(path: String) {
        if (!config.multiSelect) {
            finishWith(arrayListOf(path))
            return
        }
        if (selected.contains(path)) {
            selected.remove(path)
        } else if (selected.size >= config.maxNum) {
            Toast.makeText(this, "最多选择${config.maxNum}张图片", Toast.LENGTH_SHORT).show()
            return
        } else {
            selected.add(path)
        }
        showCount()
        adapter.notifyItemChanged(images.indexOf(path))
    }

    private fun showCount() {
        btnConfirm.text = "确定(${selected.size}/${config.maxNum})"
    }

    private fun confirm() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
            return
        }
        finishWith(ArrayList(selected))
    }

    private fun finishWith(paths: ArrayList<String>) {
        lastSelected = ArrayList(paths)
        val result = if (config.needCrop && paths.size == 1 && (config.maxNum == 1 || !config.multiSelect)) {
            // The crop here is fixed and centred and runs without asking the user. The library's
            // picker instead hands the image to a system crop screen, where the user picks the
            // area.
            arrayListOf(crop(paths[0]))
        } else {
            paths
        }
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, result))
        finish()
    }

    /**
     * Cuts the largest centred part of the aspect aspectX:aspectY out of the image, scales it to
     * outputX x outputY and saves it as a JPEG in the cache; an unreadable image is returned as it is.
     */
    private fun crop(path: String): String {
        val source = BitmapFactory.decodeFile(path) ?: return path
        var width = source.width
        var height = width * config.aspectY / config.aspectX
        if (height > source.height) {
            height = source.height
            width = height * config.aspectX / config.aspectY
        }
        val part = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        val out = Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true)
        val file = File(cacheDir, "imgsel_crop_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private class Cell(view: FrameLayout, val image: ImageView, val check: CheckBox) : RecyclerView.ViewHolder(view)

    private inner class ImageAdapter : RecyclerView.Adapter<Cell>() {

        // The count is just the images, because this stub never shows a camera cell. The library's
        // grid can begin with a camera cell when needCamera is set.
        override fun getItemCount(): Int = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell {
            val side = parent.resources.displayMetrics.widthPixels / COLUMNS
            val frame = FrameLayout(this@ISListActivity)
            frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
            frame.setPadding(dp(1), dp(1), dp(1), dp(1))
            val image = ImageView(this@ISListActivity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setBackgroundColor(0xFF333333.toInt())
            frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val check = CheckBox(this@ISListActivity)
            check.isClickable = false
            check.isFocusable = false
            frame.addView(check, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            return Cell(frame, image, check)
        }

        override fun onBindViewHolder(holder: Cell, position: Int) {
            val path = images[position]
            ISNav.getInstance().imageLoader?.displayImage(this@ISListActivity, path, holder.image)
            holder.check.visibility = if (config.multiSelect) View.VISIBLE else View.GONE
            holder.check.isChecked = selected.contains(path)
            holder.itemView.setOnClickListener { toggle(path) }
        }
    }

    internal companion object {
        const val EXTRA_CONFIG = "imgsel_config"
        const val EXTRA_RESULT = "result"
        private const val COLUMNS = 3
        private const val MAX_DEPTH = 6
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")

        /** What the picker returned last, the start of the next opening when rememberSelected is on. */
        private var lastSelected = ArrayList<String>()
    }
}
