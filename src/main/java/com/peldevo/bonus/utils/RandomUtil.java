package com.peldevo.bonus.utils;

import java.util.Random;

public class RandomUtil {
    public static int getRandomNumber(int min, int max) {
        Random random = new Random();
        // Needs max > 0. For 0 ≤ min ≤ max the result lies in [min, max], so min 1 and max 6 give
        // 1 to 6.
        return (random.nextInt(max) % (max - min + 1) + min);
    }

}
