/*
 * Stand-in for the wallpaper image server behind R.string.base_address, which can't be had here.
 * It serves GET /Thumbs/<id>.jpg and /<id>.jpg on this machine with a JPEG drawn from the id (a
 * solid colour per id with the id written on it, thumbnails smaller) and 404 for anything else.
 * Alone: java -cp target/classes imageserver.ImageServer [port]
 */
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ImageServer {
    // the port in R.string.base_address
    public static final int PORT = 8765;
    private static final Pattern PATH = Pattern.compile("/(Thumbs/)?(\\d+)\\.jpg");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("serving wallpapers on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ImageServer::serve);
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches() || !exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] jpeg = draw(Integer.parseInt(m.group(2)), m.group(1) != null);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, jpeg.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(jpeg);
        }
    }

    static byte[] draw(int id, boolean thumb) throws IOException {
        int width = thumb ? 320 : 720, height = thumb ? 160 : 1280;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.618034f) % 1f, 0.55f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 4));
        String text = String.valueOf(id);
        g.drawString(text, (width - g.getFontMetrics().stringWidth(text)) / 2, height / 2 + height / 12);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }
}
