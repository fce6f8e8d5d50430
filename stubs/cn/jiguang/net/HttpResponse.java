// Stand-in for the push SDK's HttpResponse: the status of a request.
package cn.jiguang.net;

public class HttpResponse {
    private final int responseCode;

    HttpResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
