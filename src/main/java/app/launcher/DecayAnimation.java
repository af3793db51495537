package app.launcher;

public final class DecayAnimation
extends PhysicsAnimation<DecayAnimation> {
    public final float gravity;
    public final float ceiling;

    /**
     * Bit 4 of defaultMask leaves the ceiling unbounded.
     */
    public DecayAnimation(float startValue, float gravity, float ceiling, int defaultMask) {
        super(startValue);
        if ((defaultMask & 4) != 0) {
            ceiling = Float.MAX_VALUE;
        }
        this.gravity = gravity;
        this.ceiling = ceiling;
        // Negated comparisons also reject NaN.
        if (!(gravity > 0.0f)) {
            throw new IllegalStateException("Gravity must be greater than zero");
        }
        if (!(ceiling > 0.0f)) {
            throw new IllegalStateException("Ceiling must be greater than zero");
        }
    }

    /**
     * A throw from rest (0) with the start velocity as a fling reports it (negative is upward),
     * under gravity; no ceiling.
     */
    public DecayAnimation(float startVelocity, float gravity) {
        this(0f, gravity, 0f, 4);
        this.velocity = -startVelocity;
    }

    /** Told once the value comes to rest. */
    public interface EndListener extends PhysicsAnimation.EndListener {
        void onDecayEnded();

        @Override
        default void onEnded() {
            onDecayEnded();
        }
    }

    @Override
    public void step(long deltaTimeMillis) {
        float position = this.value;
        float velocity = this.velocity;
        float elapsed = (float)deltaTimeMillis;
        // Position is advanced with the old velocity before gravity is applied, an explicit Euler
        // step in units per second.
        float newPosition = velocity * elapsed / 1000.0f + position;
        this.value = newPosition;
        this.velocity = velocity - this.gravity * elapsed / 1000.0f;
        if (newPosition > this.ceiling) {
            this.value = this.ceiling;
            // Hitting the ceiling stops motion; hitting zero clamps the position but keeps the
            // velocity.
            this.velocity = 0.0f;
        } else if (newPosition < 0.0f) {
            this.value = 0.0f;
        }
    }
}
