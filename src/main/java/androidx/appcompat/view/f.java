package androidx.appcompat.view;

/**
 * The document a page offered for download, as FileDownloadListener received it, under the name
 * the shrinker gave it. FileViewObserver downloads it once the user agrees and the permissions are
 * granted.
 */
public final class f {
    /** The document's URL. */
    public Object b_2;

    /** The WebView's user agent, sent with the download. */
    public Object c;

    /** The Content-Disposition header, which may name the file. */
    public Object d_2;

    /** The MIME type. */
    public Object e_2;
}
