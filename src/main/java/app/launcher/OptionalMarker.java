package app.launcher;

public interface OptionalMarker {
}
