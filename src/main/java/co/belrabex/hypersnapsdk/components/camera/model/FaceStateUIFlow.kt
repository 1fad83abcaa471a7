/*
 * Models face-capture UI states: a capture carrying optional full and cropped image URIs, plus
 * three stateless markers.
 */
package co.belrabex.hypersnapsdk.components.camera.model

sealed class FaceStateUIFlow {
    data class FaceCapture(
        val fullImageUri: String?,
        val cropImageUri: String?
    ) : FaceStateUIFlow()

    object Detected : FaceStateUIFlow()
    object NotDetected : FaceStateUIFlow()
    object CameraClosed : FaceStateUIFlow()
}
