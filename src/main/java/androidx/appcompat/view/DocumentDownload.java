package androidx.appcompat.view;

/**
 * The document a page offered for download, as FileDownloadListener received it.
 * FileViewObserver downloads it once the user agrees and the permissions are
 * granted.
 */
public final class DocumentDownload {
    /** The document's URL. */
    public Object url;

    /** The WebView's user agent, sent with the download. */
    public Object userAgent;

    /** The Content-Disposition header, which may name the file. */
    public Object contentDisposition;

    /** The MIME type. */
    public Object mimeType;
}
