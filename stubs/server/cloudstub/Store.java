package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Datos en memoria del servidor de prueba (CloudStub), cargados desde un archivo JSON.
 * Cada tabla guarda filas JSON por id; cada escritura les pone un número de DML creciente, que
 * es lo que usan las lecturas incrementales. El stock se lleva por depósito (iddeposito) y
 * producto. Los métodos públicos sirven a los tests para cambiar los datos del servidor.
 */
public class Store {

    // Columnas obligatorias: un null recibido no borra el valor guardado
    private static final Set<String> OBLIGATORIAS =
            new HashSet<>(Arrays.asList("id", "idempresa", "scodproducto", "snombre", "rpreciou"));

    private final String archivoSemilla;
    private final Map<String, LinkedHashMap<String, JsonObject>> tablas = new HashMap<>();
    private final Map<String, Long> sellos = new HashMap<>();
    private final Map<Integer, Map<String, Double>> stock = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private long dml = 0;

    public Store(String archivoSemilla) throws IOException {
        this.archivoSemilla = archivoSemilla;
        reiniciar();
    }

    /** Vuelve a los datos del archivo semilla; las sesiones abiertas se pierden. */
    public synchronized void reiniciar() throws IOException {
        tablas.clear();
        sellos.clear();
        stock.clear();
        tokens.clear();
        String texto = new String(Files.readAllBytes(Paths.get(archivoSemilla)), StandardCharsets.UTF_8);
        JsonObject semilla = JsonParser.parseString(texto).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : semilla.entrySet()) {
            for (JsonElement fila : e.getValue().getAsJsonArray()) {
                JsonObject o = fila.getAsJsonObject();
                if (e.getKey().equals("stock")) {
                    setStock(o.get("iddeposito").getAsInt(), o.get("idproducto").getAsString(), o.get("rstock").getAsDouble());
                } else {
                    guardar(e.getKey(), o);
                }
            }
        }
    }

    // ─── Lectura y escritura de filas ─────────────────────────────────

    public synchronized List<JsonObject> filas(String tabla) {
        return new ArrayList<>(tabla(tabla).values());
    }

    public synchronized JsonObject fila(String tabla, String id) {
        return tabla(tabla).get(id);
    }

    /** Agrega la fila o la combina con la guardada bajo el mismo id (sin id se genera uno). */
    public synchronized JsonObject guardar(String tabla, JsonObject cambios) {
        if (!cambios.has("id") || cambios.get("id").isJsonNull()) cambios.addProperty("id", UUID.randomUUID().toString());
        String id = cambios.get("id").getAsString();
        JsonObject fila = tabla(tabla).computeIfAbsent(id, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : cambios.entrySet()) {
            if (e.getValue().isJsonNull() && OBLIGATORIAS.contains(e.getKey()) && fila.has(e.getKey())) continue;
            fila.add(e.getKey(), e.getValue());
        }
        // El nombre de la familia acompaña a su id, como lo lee el catálogo
        if (tabla.equals("productos") && fila.has("idfamilia") && !fila.get("idfamilia").isJsonNull()) {
            JsonObject familia = fila("familias", fila.get("idfamilia").getAsString());
            if (familia != null) fila.add("sfamilia", familia.get("sfamilia"));
        } else if (tabla.equals("productos")) {
            fila.add("sfamilia", JsonNull.INSTANCE);
        }
        sellos.put(tabla + "/" + id, ++dml);
        return fila;
    }

    public JsonObject guardar(String tabla, String json) {
        return guardar(tabla, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Producto nuevo de la empresa con código numérico siguiente; el resto de los campos en null. */
    public synchronized JsonObject agregarProducto(String id, String nombre, String ean, double precio) {
        int codigo = 0;
        for (JsonObject p : filas("productos")) {
            try {
                codigo = Math.max(codigo, Integer.parseInt(p.get("scodproducto").getAsString()));
            } catch (NumberFormatException ignorado) {
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("idempresa", filas("empresa").get(0).get("id").getAsString());
        p.addProperty("scodproducto", String.valueOf(codigo + 1));
        p.addProperty("snombre", nombre);
        p.addProperty("sean", ean);
        p.addProperty("rpreciou", precio);
        p.addProperty("bactivo", "T");
        return guardar("productos", p);
    }

    public synchronized void cambiarPrecio(String idProducto, double rpreciou) {
        JsonObject p = new JsonObject();
        p.addProperty("id", idProducto);
        p.addProperty("rpreciou", rpreciou);
        guardar("productos", p);
    }

    public synchronized double stock(int iddeposito, String idProducto) {
        return stock.getOrDefault(iddeposito, new HashMap<>()).getOrDefault(idProducto, 0.0);
    }

    public synchronized void setStock(int iddeposito, String idProducto, double cantidad) {
        stock.computeIfAbsent(iddeposito, k -> new HashMap<>()).put(idProducto, cantidad);
    }

    // ─── Usado por el servidor ───────────────────────────────────────

    /** Filas escritas después del DML dado (todas si es null). */
    synchronized List<JsonObject> desde(String tabla, Long desdeDml) {
        List<JsonObject> lista = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : tabla(tabla).entrySet()) {
            if (desdeDml == null || sellos.get(tabla + "/" + e.getKey()) > desdeDml) lista.add(e.getValue());
        }
        return lista;
    }

    /** Último DML de la tabla ("0" si está vacía). */
    synchronized String ultimoDml(String tabla) {
        long max = 0;
        for (String id : tabla(tabla).keySet()) max = Math.max(max, sellos.get(tabla + "/" + id));
        return String.valueOf(max);
    }

    /** Token nuevo si el usuario y la contraseña coinciden con los guardados para el dominio. */
    synchronized String login(String dominio, String usuario, String password) {
        JsonObject u = usuario(dominio, usuario);
        if (u == null || !u.get("password").getAsString().equals(password)) return null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return token;
    }

    synchronized JsonObject usuarioDeToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** El usuario se escribe como "nombre@dominio" o solo "nombre". */
    synchronized JsonObject usuario(String dominio, String usuario) {
        String nombre = usuario.contains("@") ? usuario.substring(0, usuario.indexOf('@')) : usuario;
        for (JsonObject u : filas("usuarios")) {
            if (u.get("dominio").getAsString().equalsIgnoreCase(dominio) && u.get("usuario").getAsString().equals(nombre)) return u;
        }
        return null;
    }

    /** Suma al stock la cantidad del item con su signo (isumaresta, 1 si falta). */
    synchronized void aplicarItem(JsonObject item) {
        int signo = item.has("isumaresta") && !item.get("isumaresta").isJsonNull() ? item.get("isumaresta").getAsInt() : 1;
        int deposito = item.get("iddeposito").getAsInt();
        String producto = item.get("idproducto").getAsString();
        setStock(deposito, producto, stock(deposito, producto) + signo * item.get("rcantidad").getAsDouble());
    }

    private LinkedHashMap<String, JsonObject> tabla(String nombre) {
        return tablas.computeIfAbsent(nombre, k -> new LinkedHashMap<>());
    }

    static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }
}
