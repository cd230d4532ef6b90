// Stand-in for the school's news server (the noticia/app pages that suscribir and loginusuario post to),
// which can't be had here. It keeps the addresses in memory and "sends" the confirmation e-mail by printing it.
// Start it with `java stubs/Servidor.java PORT` (0 takes a free port); it listens on 127.0.0.1 only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Servidor {

    // address -> confirmed
    static final Map<String, Boolean> correos = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        server.createContext("/noticia/app/suscribe.php", ex -> {
            String correo = campo(cuerpo(ex), "txt_correo");
            if (!correo.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                responder(ex, "2");
            } else if (correos.putIfAbsent(correo, false) != null) {
                responder(ex, "0");
            } else {
                System.out.println("Para: " + correo + "\nConfirme su suscripcion: " + base
                        + "/noticia/app/confirma.php?correo=" + URLEncoder.encode(correo, StandardCharsets.UTF_8));
                responder(ex, "1");
            }
        });
        server.createContext("/noticia/app/confirma.php", ex -> {
            String correo = campo(ex.getRequestURI().getRawQuery(), "correo");
            responder(ex, correos.replace(correo, true) != null ? "Suscripcion confirmada: " + correo : "Direccion de correo no existe");
        });
        server.createContext("/noticia/app/verifica.php", ex -> {
            Boolean confirmado = correos.get(campo(cuerpo(ex), "txt_correo"));
            responder(ex, confirmado == null ? "0" : confirmado ? "1" : "2");
        });
        server.start();
        System.out.println("Servidor en " + base);
    }

    // The value of one field of a form or query string, "" when it is absent.
    static String campo(String form, String nombre) {
        for (String par : form == null ? new String[0] : form.split("&")) {
            String[] nv = par.split("=", 2);
            if (nv[0].equals(nombre) && nv.length == 2) {
                return URLDecoder.decode(nv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static String cuerpo(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void responder(HttpExchange ex, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
