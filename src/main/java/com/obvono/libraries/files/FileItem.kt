package com.obvono.libraries.files

/**
 * A source the file chooser offers: the camera, or the browser of images and PDFs. The chosen
 * sources travel in the fragment's arguments as an array, so the enum is Serializable.
 */
enum class FileItem {
    Camera,
    ImageBrowser,
}
