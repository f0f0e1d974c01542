// The server replacement written for this forum app (stubs/server): the pictures it serves — avatars,
// board and type icons, thread and banner pictures, captcha images — drawn as PNG with java.awt
// (headless, no fonts needed: captcha digits are drawn as strokes).
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class Images {

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    /** A picture by kind ("avatar", "board", "type", "group", "smiley", "pic") and name, as PNG (the same name gives the same picture). */
    public static byte[] named(String kind, String name) {
        return CACHE.computeIfAbsent(kind + "/" + name, k -> {
            switch (kind) {
                case "avatar":
                    return png(avatar(name));
                case "board":
                case "type":
                case "group":
                case "smiley":
                    return png(icon(kind + name));
                default:
                    return png(picture(name, name.startsWith("banner") ? 750 : 640, name.startsWith("banner") ? 300 : 400));
            }
        });
    }

    /** Width and height of an image file, or {0, 0} when it can't be read as one. */
    public static int[] size(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException ignored) {
        }
        return new int[]{0, 0};
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Color hue(String seed, float saturation, float brightness, int salt) {
        int h = (seed + "#" + salt).hashCode();
        return Color.getHSBColor((h & 0xffff) / 65535f, saturation, brightness);
    }

    private static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /** A round-shouldered person on a coloured ground. */
    static BufferedImage avatar(String seed) {
        int s = 160;
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(hue(seed, 0.45f, 0.85f, 1));
        g.fillRect(0, 0, s, s);
        g.setColor(new Color(255, 255, 255, 235));
        g.fillOval(52, 30, 56, 56);
        g.fillOval(24, 96, 112, 110);
        g.dispose();
        return img;
    }

    /** A rounded square with a white sign on it. */
    static BufferedImage icon(String seed) {
        int s = 120;
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setPaint(new GradientPaint(0, 0, hue(seed, 0.6f, 0.95f, 2), s, s, hue(seed, 0.7f, 0.7f, 3)));
        g.fillRoundRect(0, 0, s, s, 32, 32);
        g.setColor(Color.WHITE);
        switch (Math.abs(seed.hashCode()) % 4) {
            case 0:
                g.fillOval(35, 35, 50, 50);
                break;
            case 1:
                g.fillPolygon(new int[]{60, 90, 30}, new int[]{30, 88, 88}, 3);
                break;
            case 2:
                g.fillRoundRect(34, 34, 52, 52, 10, 10);
                break;
            default:
                g.fillPolygon(new int[]{60, 92, 60, 28}, new int[]{26, 60, 94, 60}, 4);
        }
        g.dispose();
        return img;
    }

    /** A landscape: sky, sun and two hills, coloured by the name. */
    static BufferedImage picture(String seed, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setPaint(new GradientPaint(0, 0, hue(seed, 0.35f, 1f, 4), 0, h, hue(seed, 0.55f, 0.85f, 5)));
        g.fillRect(0, 0, w, h);
        Random r = new Random(seed.hashCode());
        g.setColor(new Color(255, 240, 200));
        int sun = h / 5;
        g.fillOval(w / 8 + r.nextInt(w / 2), h / 10, sun, sun);
        g.setColor(hue(seed, 0.5f, 0.55f, 6));
        g.fillPolygon(new Polygon(new int[]{0, w / 3 + r.nextInt(w / 4), w}, new int[]{h, h / 3 + r.nextInt(h / 4), h}, 3));
        g.setColor(hue(seed, 0.6f, 0.4f, 7));
        g.fillPolygon(new Polygon(new int[]{w / 4, w * 2 / 3 + r.nextInt(w / 6), w + w / 4},
                new int[]{h, h / 2 + r.nextInt(h / 5), h}, 3));
        g.dispose();
        return img;
    }

    // segments a b c d e f g of the digits 0-9
    private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** A captcha picture of the digits in {@code answer}, with noise. */
    static byte[] captcha(String answer, Random r) {
        int w = 130, h = 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(240, 244, 250));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(150 + r.nextInt(90), 150 + r.nextInt(90), 150 + r.nextInt(90)));
            g.fillRect(r.nextInt(w), r.nextInt(h), 2, 2);
        }
        for (int i = 0; i < answer.length(); i++) {
            AffineTransform keep = g.getTransform();
            int x = 12 + i * 29 + r.nextInt(5), y = 8 + r.nextInt(5);
            g.rotate((r.nextDouble() - 0.5) * 0.35, x + 9, y + 16);
            g.setColor(new Color(20 + r.nextInt(100), 20 + r.nextInt(80), 80 + r.nextInt(120)));
            g.setStroke(new BasicStroke(3.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            digit(g, answer.charAt(i) - '0', x, y, 18, 32);
            g.setTransform(keep);
        }
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(100 + r.nextInt(120), 100 + r.nextInt(120), 100 + r.nextInt(120)));
            g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        }
        g.dispose();
        return png(img);
    }

    private static void digit(Graphics2D g, int d, int x, int y, int w, int h) {
        int m = DIGITS[d];
        int mid = y + h / 2;
        if ((m & 0x01) != 0) g.drawLine(x, y, x + w, y);
        if ((m & 0x02) != 0) g.drawLine(x + w, y, x + w, mid);
        if ((m & 0x04) != 0) g.drawLine(x + w, mid, x + w, y + h);
        if ((m & 0x08) != 0) g.drawLine(x, y + h, x + w, y + h);
        if ((m & 0x10) != 0) g.drawLine(x, mid, x, y + h);
        if ((m & 0x20) != 0) g.drawLine(x, y, x, mid);
        if ((m & 0x40) != 0) g.drawLine(x, mid, x + w, mid);
    }
}
