/*
 * Makes captcha text and draws it as a JPEG image. generateVerifyCode picks each character
 * uniformly from a 31-symbol alphabet using a SecureRandom. outputImage renders a given code on a
 * light grey background behind twelve random lines, with each character in its own random dark
 * colour, and writes the JPEG to the caller's stream without closing it.
 */
package com.calrenor.ms.gateway.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 验证码生成
 */
public class VerifyCodeUtils {

    /** 去掉了容易混淆的字符：0、1、I、L、O */
    private static final String VERIFY_CODES = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

    /**
     * Both methods share this generator, for the characters as well as for line positions, jitter
     * and colours.
     */
    private static final Random RANDOM = new SecureRandom();

    private VerifyCodeUtils() {
    }

    /**
     * A verifySize of zero gives an empty string, and a negative size throws from the
     * StringBuilder constructor.
     */
    public static String generateVerifyCode(int verifySize) {
        StringBuilder verifyCode = new StringBuilder(verifySize);
        for (int i = 0; i < verifySize; i++) {
            verifyCode.append(VERIFY_CODES.charAt(RANDOM.nextInt(VERIFY_CODES.length())));
        }
        return verifyCode.toString();
    }

    public static void outputImage(int w, int h, OutputStream os, String code) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(new Color(235, 235, 235));
        g2.fillRect(0, 0, w, h);
        // 干扰线
        for (int i = 0; i < 12; i++) {
            g2.setColor(randomColor());
            g2.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        // Glyph size follows the image height, e.g. a height of 40 gives size 32.
        int fontSize = h - 8;
        g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
        // The width is split into length+1 slots, so half a slot is left as margin on each side.
        // For example, width 100 and 4 characters give step 20, and character i starts at 10 +
        // 20*i plus a jitter of 0 to 6 (the bound is 20/3 + 1 = 7). The +1 keeps the bound
        // positive when step is below 3.
        int step = w / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            g2.setColor(randomColor());
            // The baseline sits a third of the font size below the middle, which roughly centres
            // the capitals vertically.
            g2.drawString(String.valueOf(code.charAt(i)), step / 2 + step * i + RANDOM.nextInt(step / 3 + 1),
                    h / 2 + fontSize / 3);
        }
        g2.dispose();
        ImageIO.write(image, "jpg", os);
    }

    /**
     * Channels stay below 150, so lines and characters stay darker than the 235 grey background.
     */
    private static Color randomColor() {
        return new Color(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150));
    }
}
