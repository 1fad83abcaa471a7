/*
 * Enumerates three media kinds as the constants IMAGE, GIF and FILES.
 */
package app.media

enum class MediaType {
    IMAGE, GIF, FILES
}
