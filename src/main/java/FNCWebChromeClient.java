import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/*
WebChromeClient subclass that answers permission requests
coming from the web content.
 */
class FNCWebChromeClient extends WebChromeClient {
    public FNCWebChromeClient() {}

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.grant(request.getResources()); // grants every requested resource
    }
}
