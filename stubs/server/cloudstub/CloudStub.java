package cloudstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Servidor de prueba que reemplaza a la API en la nube (la real no está disponible): atiende en
 * /api/ exactamente las rutas que llama com.rallenix.controlar.cloud.CloudApiService, sobre los
 * datos en memoria de Store. El login entrega un token que las demás llamadas deben traer en el
 * header Authorization (401 si no). Las lecturas de catálogo son incrementales por el DML que
 * manda la app y devuelven el nuevo en el header X-Ultima-Modificacion-Dml. Los envíos cambian
 * los datos (los items de movimiento cambian el stock).
 *
 * Uso: java -cp <clases>:gson.jar cloudstub.CloudStub [puerto] [seed.json]
 */
public class CloudStub {

    private static final String HEADER_DML = "X-Ultima-Modificacion-Dml";
    private static final Set<String> CATALOGOS =
            new HashSet<>(Arrays.asList("empresa", "productos", "familias", "proveedores", "depositos", "tiposmovstock"));

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final Store store;

    private CloudStub(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Arranca en 127.0.0.1; con puerto 0 toma uno libre. */
    public static CloudStub start(int puerto, String archivoSemilla) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        CloudStub stub = new CloudStub(server, new Store(archivoSemilla));
        server.createContext("/api/", stub::atender);
        server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CloudStub stub = start(puerto, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("CloudStub: http://127.0.0.1:" + stub.port() + "/api/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    // ─── Rutas ───────────────────────────────────────────────────────

    private void atender(HttpExchange ex) throws IOException {
        try {
            String metodo = ex.getRequestMethod();
            String ruta = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] p = ruta.split("/");

            if (metodo.equals("POST") && ruta.equals("users/login")) {
                JsonObject b = JsonParser.parseString(cuerpo).getAsJsonObject();
                String token = store.login(b.get("realm").getAsString(), b.get("username").getAsString(), b.get("password").getAsString());
                if (token == null) {
                    responder(ex, 401, error("usuario o contraseña incorrectos"));
                    return;
                }
                JsonObject u = store.usuarioDeToken(token);
                JsonObject r = new JsonObject();
                r.addProperty("id", token);
                r.addProperty("ttl", 1209600);
                r.add("userId", u.get("userId"));
                r.add("idEmpresa", store.filas("empresa").get(0).get("id"));
                r.add("sOperador", u.get("soperador"));
                responder(ex, 200, r);
                return;
            }
            JsonObject usuario = store.usuarioDeToken(ex.getRequestHeaders().getFirst("Authorization"));
            if (usuario == null) {
                responder(ex, 401, error("token ausente o inválido"));
                return;
            }

            if (metodo.equals("GET")) {
                if (p.length == 2 && p[1].equals("incremental") && CATALOGOS.contains(p[0])) {
                    Long dml = q.containsKey("dml") ? Long.valueOf(q.get("dml")) : null;
                    ex.getResponseHeaders().set(HEADER_DML, store.ultimoDml(p[0]));
                    responder(ex, 200, gson.toJsonTree(store.desde(p[0], dml)));
                } else if (ruta.equals("productos") || ruta.equals("permisosxrol") || ruta.equals("tiposmovstock")) {
                    responder(ex, 200, gson.toJsonTree(store.filas(ruta)));
                } else if (ruta.equals("operadores/sucursal")) {
                    JsonObject u = store.usuario(usuario.get("dominio").getAsString(), q.get("usuario"));
                    if (u == null) {
                        responder(ex, 404, error("operador inexistente"));
                        return;
                    }
                    JsonObject r = new JsonObject();
                    r.add("idSucursal", u.get("idsucursal"));
                    r.add("idRol", u.get("idrol"));
                    responder(ex, 200, r);
                } else if (p.length == 3 && p[0].equals("depositos") && p[2].equals("stock")) {
                    JsonObject deposito = store.fila("depositos", p[1]);
                    if (deposito == null) {
                        responder(ex, 404, error("depósito inexistente"));
                        return;
                    }
                    responder(ex, 200, stock(deposito));
                } else if (ruta.equals("movstock")) {
                    String campo = Boolean.parseBoolean(q.get("entrada")) ? "iddepdestino" : "iddeporigen";
                    String desde = q.get("desde");
                    String hasta = q.get("hasta");
                    responder(ex, 200, filtrar("movstock", m -> {
                        String f = Store.texto(m, "fmovimiento");
                        return q.get("iddeposito").equals(Store.texto(m, campo)) && f != null && f.compareTo(desde) >= 0
                                && f.substring(0, Math.min(f.length(), hasta.length())).compareTo(hasta) <= 0;
                    }));
                } else if (p.length == 3 && p[0].equals("movstock") && p[2].equals("items")) {
                    responder(ex, 200, filtrar("movstockitems", i -> p[1].equals(Store.texto(i, "idmovstock"))));
                } else if (ruta.equals("movstock/ultimo")) {
                    // Solo la cabecera con el número de documento más alto del punto de venta
                    JsonObject ultimo = null;
                    for (JsonObject m : store.filas("movstock")) {
                        if (!q.get("idpv").equals(Store.texto(m, "idpv")) || Store.texto(m, "idnumdoc") == null) continue;
                        if (ultimo == null || m.get("idnumdoc").getAsInt() > ultimo.get("idnumdoc").getAsInt()) ultimo = m;
                    }
                    JsonArray r = new JsonArray();
                    if (ultimo != null) r.add(ultimo);
                    responder(ex, 200, r);
                } else if (ruta.equals("depositosxptovta")) {
                    responder(ex, 200, filtrar("depositosxptovta", d -> q.get("iddeposito").equals(Store.texto(d, "iddeposito"))));
                } else if (ruta.equals("puntosventa")) {
                    responder(ex, 200, filtrar("puntosventa", pv -> q.get("idsucursal").equals(Store.texto(pv, "idsucursal"))));
                } else if (ruta.equals("ventas")) {
                    Instant desde = instante(q.get("desde"));
                    responder(ex, 200, filtrar("ventas", v -> q.get("iddeposito").equals(Store.texto(v, "iddeposito"))
                            && !instante(Store.texto(v, "fdocumento")).isBefore(desde)));
                } else if (ruta.equals("ventasitems")) {
                    List<String> ids = Arrays.asList(q.get("idventas").split(","));
                    responder(ex, 200, filtrar("ventasitems", i -> ids.contains(Store.texto(i, "idventa"))));
                } else {
                    responder(ex, 404, error("ruta inexistente"));
                }
                return;
            }

            JsonElement b = JsonParser.parseString(cuerpo);
            if (metodo.equals("POST") && ruta.equals("productos")) {
                String id = b.getAsJsonObject().get("id").getAsString();
                if (store.fila("productos", id) != null) {
                    responder(ex, 409, error("el producto ya existe"));
                    return;
                }
                responder(ex, 200, store.guardar("productos", b.getAsJsonObject()));
            } else if (metodo.equals("PUT") && p.length == 2 && p[0].equals("productos")) {
                if (store.fila("productos", p[1]) == null) {
                    responder(ex, 404, error("producto inexistente"));
                    return;
                }
                b.getAsJsonObject().addProperty("id", p[1]);
                responder(ex, 200, store.guardar("productos", b.getAsJsonObject()));
            } else if (metodo.equals("POST") && (ruta.equals("productos/precios") || ruta.equals("productos/codigosdebarras"))) {
                for (JsonElement e : b.getAsJsonArray()) {
                    if (store.fila("productos", e.getAsJsonObject().get("id").getAsString()) == null) {
                        responder(ex, 404, error("producto inexistente"));
                        return;
                    }
                }
                for (JsonElement e : b.getAsJsonArray()) store.guardar("productos", e.getAsJsonObject());
                responder(ex, 200, new JsonObject());
            } else if (metodo.equals("POST") && ruta.equals("productos/etiquetas")) {
                // Cada producto queda en la cola de etiquetas a imprimir
                for (JsonElement e : b.getAsJsonArray()) {
                    JsonObject etiqueta = new JsonObject();
                    etiqueta.add("idproducto", e);
                    etiqueta.add("soperador", usuario.get("usuario"));
                    store.guardar("etiquetas", etiqueta);
                }
                responder(ex, 200, new JsonObject());
            } else if (metodo.equals("POST") && ruta.equals("movstock")) {
                responder(ex, 200, store.guardar("movstock", b.getAsJsonObject()));
            } else if (metodo.equals("POST") && ruta.equals("movstockitems")) {
                JsonObject item = b.getAsJsonObject();
                if (store.fila("movstock", Store.texto(item, "idmovstock")) == null) {
                    responder(ex, 400, error("movimiento inexistente"));
                    return;
                }
                store.aplicarItem(item);
                responder(ex, 200, store.guardar("movstockitems", item));
            } else if (metodo.equals("POST") && ruta.equals("inventory_postings")) {
                JsonObject posting = store.guardar("inventory_postings", b.getAsJsonObject());
                JsonObject r = new JsonObject();
                r.addProperty("DocumentEntry", store.filas("inventory_postings").size());
                r.addProperty("Lines", posting.getAsJsonArray("Lines").size());
                responder(ex, 200, r);
            } else {
                responder(ex, 404, error("ruta inexistente"));
            }
        } catch (Exception e) {
            responder(ex, 400, error(e.toString()));
        }
    }

    // Productos de la empresa con su stock en el depósito (0 si no tiene)
    private JsonArray stock(JsonObject deposito) {
        int iddeposito = deposito.get("iddeposito").getAsInt();
        JsonArray lista = new JsonArray();
        for (JsonObject p : store.filas("productos")) {
            if (Store.texto(p, "deletedon") != null) continue;
            JsonObject s = new JsonObject();
            s.add("idProducto", p.get("id"));
            s.add("idEmpresa", p.get("idempresa"));
            s.add("idDeposito", deposito.get("id"));
            s.addProperty("rStock", store.stock(iddeposito, p.get("id").getAsString()));
            s.add("sProducto", p.get("snombre"));
            s.add("sCodProducto", p.get("scodproducto"));
            s.add("sEAN", p.get("sean"));
            s.add("sEAN2", p.get("sean2"));
            s.add("sEAN3", p.get("sean3"));
            s.add("sEAN4", p.get("sean4"));
            s.add("sEAN5", p.get("sean5"));
            s.add("sEANBulto", p.get("seanbulto"));
            s.add("rCantUnidadesPorBulto", p.get("rcantunidadesporbulto"));
            s.add("bActivo", p.get("bactivo"));
            s.add("sFamilia", p.get("sfamilia"));
            s.add("sDeposito", deposito.get("sdescripcion"));
            s.add("sAgruparPor", p.get("sagruparpor"));
            s.add("bEsFraccionado", p.get("besfraccionado"));
            s.add("bSeriado", p.get("bseriado"));
            lista.add(s);
        }
        return lista;
    }

    private JsonArray filtrar(String tabla, java.util.function.Predicate<JsonObject> condicion) {
        JsonArray lista = new JsonArray();
        for (JsonObject o : store.filas(tabla)) if (condicion.test(o)) lista.add(o);
        return lista;
    }

    private static Instant instante(String fecha) {
        return OffsetDateTime.parse(fecha).toInstant();
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject error(String mensaje) {
        JsonObject o = new JsonObject();
        o.addProperty("error", mensaje);
        return o;
    }

    private void responder(HttpExchange ex, int codigo, JsonElement cuerpo) throws IOException {
        byte[] bytes = gson.toJson(cuerpo).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
