/*
 * Converts three small numeric codes into zero-based indexes. The first two reject codes outside
 * their range, and the third passes its value through.
 */
package app.launcher;

/** Maps weather categories to the index of their icon. */
public final class IconMapper {
    private IconMapper() {
    }

    /**
     * Weather category (1 no precipitation, 2 rain, 3 snow, 4 sleet, 5 thunderstorm, as
     * WeatherLocationController.toCategory gives them) to icon index 0..4.
     */
    public static int toIconIndex(int category) {
        // Example: category 3 (snow) gives index 2; 0 or 6 throw.
        switch (category) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                throw new IllegalArgumentException("Unknown weather category " + category);
        }
    }

    /**
     * Row kind of an options-sheet entry (1 switch, 2 action, 3 divider, 4 explanation) to the
     * index of its layout: 0 switch, 1 action, 2 divider, 3 secondary text.
     */
    public static int map(int viewType) {
        // Example: kind 3 (divider) gives 3 − 1 = 2; 0 or 5 throw before the subtraction.
        if (viewType < 1 || viewType > 4) {
            throw new IllegalArgumentException("Unknown row kind " + viewType);
        }
        return viewType - 1;
    }

    /**
     * Status of a point of the Pro screen's feature list (0 included, 1 information, 2 limited in
     * time) to its icon index: 0 check, 1 info, 2 clock.
     */
    public static int mapStatus(int status) {
        // Status and icon index coincide, so the value is returned as is, without a range check.
        return status;
    }
}
