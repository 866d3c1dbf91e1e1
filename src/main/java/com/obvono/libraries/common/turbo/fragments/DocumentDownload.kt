package com.obvono.libraries.common.turbo.fragments

/**
 * The document a page offered for download, as FileDownloadListener received it. FileViewObserver
 * downloads it once the user agrees and the permissions are granted.
 */
class DocumentDownload {
    lateinit var url: String
    lateinit var userAgent: String
    lateinit var contentDisposition: String
    lateinit var mimeType: String
}
