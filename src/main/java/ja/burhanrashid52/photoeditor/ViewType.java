/*
 * Five constants naming kinds of view: brush drawing, text, image, emoji and border.
 */
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI,
    BORDER
}
