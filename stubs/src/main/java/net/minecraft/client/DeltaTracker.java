// Stand-in for Minecraft's net.minecraft.client.DeltaTracker
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        /** Host: the frame's partial tick; while paused the game keeps the value it had when it paused. */
        public void advance(float partialTick, boolean paused) {
            if (paused && !this.paused) pausedPartialTick = this.partialTick;
            this.paused = paused;
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return paused && runsNormally ? pausedPartialTick : partialTick;
        }
    }
}
