// Stand-in for Minecraft's net.minecraft.util.RandomSource
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random()); }

    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    final class JavaRandom implements RandomSource {
        private final Random random;
        JavaRandom(Random random) { this.random = random; }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
