/*
 * The four kinds of view reported through the editor listener callbacks.
 */
package pelmeTor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
