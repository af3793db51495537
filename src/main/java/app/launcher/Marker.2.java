/*
 * Declares an empty public class in the launcher package, with no members.
 */
package app.launcher;

public class Marker {
  }
