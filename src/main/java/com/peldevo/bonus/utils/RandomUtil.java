package com.peldevo.bonus.utils;

import java.util.Random;

public class RandomUtil {
    public static int getRandomNumber(int min, int max) {
        Random random = new Random();
        // Needs min ≤ max. Each value in [min, max] is equally likely, so min 1 and max 6 give
        // 1 to 6.
        return (random.nextInt(max - min + 1) + min);
    }

}
