/*
 * Immutable response that holds how many milliseconds to wait before the next request. equals
 * accepts any ResponseBase whose getNextRequestWaitMillis matches, not only another LogResponse.
 */
package app.launcher;

public final class LogResponse extends ResponseBase
{
    public final long nextRequestWaitMillis;

    public LogResponse(final long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public boolean equals(final Object o) {
        return o == this || (o instanceof ResponseBase && this.nextRequestWaitMillis == ((ResponseBase)o).getNextRequestWaitMillis());
    }
    
    @Override
    public int hashCode() {
        final long nextRequestWaitMillis = this.nextRequestWaitMillis;
        // Folds the 64-bit wait into 32 bits by XOR of its high and low halves, then XORs a fixed
        // constant; for example, 5 gives 5 ^ 0xF4243 = 0xF4246.
        return (int)(nextRequestWaitMillis ^ nextRequestWaitMillis >>> 32) ^ 0xF4243;
    }
    
    @Override
    public String toString() {
        return new StringBuilder("LogResponse{nextRequestWaitMillis=").append(this.nextRequestWaitMillis).append("}").toString();
    }
}
