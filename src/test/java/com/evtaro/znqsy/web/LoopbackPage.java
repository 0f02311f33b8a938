package com.evtaro.znqsy.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One HTML page served over HTTP from this machine (127.0.0.1, a free port). */
final class LoopbackPage implements AutoCloseable {
    final String url;
    private final HttpServer server;

    LoopbackPage(String title) throws IOException {
        byte[] html = ("<html><head><title>" + title + "</title></head><body>page</body></html>").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
    }

    /**
     * What the browser engine does with the page the WebView was last asked for (Robolectric's WebView only
     * records the request): fetches it from this server, adds it to the history and reports the progress and
     * the title to the page's chrome client.
     */
    void deliverTo(WebView webView) throws IOException {
        String asked = shadowOf(webView).getLastLoadedUrl();
        assertTrue(asked, asked.startsWith(url));
        HttpURLConnection connection = (HttpURLConnection) new URL(asked).openConnection(Proxy.NO_PROXY);
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(webView).pushEntryToHistory(asked);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 10);
        chrome.onReceivedTitle(webView, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        chrome.onProgressChanged(webView, 100);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
