package com.seldato.basic.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * json转换类
 */
object JsonUtil{
    /**
     * Created lazily on first use and then shared by every parse method except parseJsonToList;
     * the null check is not locked, so two threads may each build a Gson, which only wastes one
     * instance.
     */
    @Volatile
    internal var gson: Gson? = null

    /**
     * object to json
     * @param map
     * @return
     */
    @JvmStatic
    fun parseMapToJson(map: Map<*, *>): String? {
        var jsonStr: String? = null
        try {
            if (gson == null) {
                gson = Gson()
            }
            // Any exception from serialization is swallowed, so callers cannot tell a failure from
            // a null result.
            jsonStr = gson!!.toJson(map)
        } catch (e: Exception) {
            return null
        }

        return jsonStr
    }


    /**
     * object to json
     * @param obj
     * @return
     */
    @JvmStatic
    fun parseObjToJson(obj: Any): String? {
        var jsonStr: String? = null
        try {
            if (gson == null) {
                gson = Gson()
            }
            jsonStr = gson!!.toJson(obj)
        } catch (e: Exception) {
            return null
        }

        return jsonStr
    }


    /**
     * parse josn to bean
     * @param json
     * @param cls 转换类型,Person.class
     * @param <T>
     * @return
     */
    @JvmStatic
    fun <T> parseJsonToBean(json: String, cls: Class<T>): T? {
        if (gson == null) {
            gson = Gson()
        }
        var t: T?
        try {
            // Malformed JSON or a type mismatch yields null instead of throwing; JSON that does
            // not match the class's fields gives an instance with defaults, not null.
            t = gson!!.fromJson(
                json, cls
            )
        } catch (e: Exception) {
            t = null
        }

        return t
    }

    /**
     * parse to bean
     * @param json
     * @param <Y>
     * @return
     */
    inline fun <reified Y> parseJsonToBean(json: String): Y? {
        // Reified overload so Kotlin callers can write parseJsonToBean<Person>(json) without
        // passing a Class.
        return parseJsonToBean(json, Y::class.java)
    }


    /**
     * parse json to map
     * @param json
     * @return
     */
    @JvmStatic
    fun parseJsonToMap(json: String): HashMap<String, Any>? {
        if (gson == null) {
            gson = Gson()
        }
        var map: HashMap<String, Any>?
        val type = object : TypeToken<HashMap<String, Any>>() {

        }.type
        try {
            // The cast is unchecked; numbers inside come back as Double under Gson's default
            // mapping, so an id of 5 reads as 5.0.
            map = gson!!
                .fromJson<Any>(json, type) as HashMap<String, Any>
        } catch (e: Exception) {
            map = null
        }

        return map
    }


    /**
     * json to list
     * @param json
     * @param type
     * @return
     */
    @JvmStatic
    fun parseJsonToList(json: String, type: Type): List<*>? {
        // Builds a fresh Gson on each call and catches nothing, so malformed JSON throws to the
        // caller, unlike the other parse methods.
        val gson = Gson()
        return gson.fromJson<Any>(json, type) as List<*>?
    }


    /**
     * 获取json中的属性值
     * @param json json格式
     * @param key 属性名称
     * @return 属性值ok
     */
    @JvmStatic
    fun getFieldValue(json: String, key: String): String? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // A plain substring check: a key found only inside a value passes this test and then
        // reaches getString, which throws and leaves null.
        if (!json.contains(key)) {
            return ""
        }
        var intEntity: String? = null
        try {
            val jsonObject = JSONObject(json)
            // getString turns a non-string value into text, so {"a":1} gives "1"; a missing key
            // throws and the method returns null.
            intEntity = jsonObject.getString(key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return intEntity
    }
}
