/*
 * Stand-in for the app's server (stubs/, see README): the real one can't be had here. It answers
 * the six scripts under urlDominio + pathMobile with the shapes the app reads, from the phones,
 * couriers and open routes of a data file (dados.txt beside this folder), keeps every record it
 * receives and prints each one.
 *
 * Start: java stubs/servidor/servidor/ServidorStub.java [port] [data file]
 * The port defaults to the one in src/main/res/values/strings.xml (urlDominio).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorStub {

    private static final Pattern ID_ENG = Pattern.compile("\"idEng\"\\s*:\\s*(\\d+)");
    private static final Pattern OBJETO = Pattern.compile("\\{[^{}]*\\}");

    /** Data file lines by kind: celular, entregador, englobador, item; fields split on ";". */
    private final Map<String, List<String[]>> dados = new HashMap<>();
    /** Routes closed by syncEnglobadores.php. */
    private final Set<Integer> fechados = ConcurrentHashMap.newKeySet();
    /** Every record received, by script. */
    private final Map<String, List<Map<String, String>>> registros = new ConcurrentHashMap<>();
    private final HttpServer http;

    public ServidorStub(int porta, String arquivoDados) throws IOException {
        for (String linha : Files.readAllLines(Paths.get(arquivoDados), StandardCharsets.UTF_8)) {
            if (!linha.trim().isEmpty() && !linha.startsWith("#")) {
                String[] campos = linha.split(";");
                dados.computeIfAbsent(campos[0], k -> new ArrayList<>()).add(campos);
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
        http.createContext("/mobile/", this::atende);
        http.start();
        System.out.println("ServidorStub em http://localhost:" + porta + "/mobile/");
    }

    public static void main(String[] args) throws IOException {
        new ServidorStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/servidor/dados.txt");
    }

    public void parar() {
        http.stop(0);
    }

    /** The records a script stored, in the order they came. */
    public List<Map<String, String>> registros(String script) {
        return registros.getOrDefault(script, new ArrayList<>());
    }

    private List<String[]> linhas(String tipo) {
        return dados.getOrDefault(tipo, new ArrayList<>());
    }

    private void atende(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String script = caminho.substring(caminho.lastIndexOf('/') + 1);
        Map<String, String> params = formulario(troca.getRequestBody());
        String resposta;
        switch (script) {
            case "ativaCel.php":
                resposta = ativaCel(params);
                break;
            case "buscaEnglobadores.php":
                resposta = buscaEnglobadores(params);
                break;
            case "syncEnglobadores.php":
                for (Matcher m = ID_ENG.matcher("" + params.get("englobadores")); m.find(); ) {
                    fechados.add(Integer.parseInt(m.group(1)));
                }
                guarda(script, params);
                resposta = "ok";
                break;
            case "syncAssinatura.php":
                guarda(script, params);
                boolean inteira = ("" + params.get("foto")).length() == Integer.parseInt(params.getOrDefault("tamanho", "-1"));
                resposta = "{\"confirma\":\"" + (inteira ? "1" : "0") + "\"}";
                break;
            case "gpsMulti.php":
                guardaCada(script, params, "posicoes");
                resposta = "{\"confirma\":\"1\"}";
                break;
            case "syncRotinaTrabalho.php":
                guardaCada(script, params, "rotinaTrabalho");
                resposta = "OK";
                break;
            default:
                troca.sendResponseHeaders(404, -1);
                troca.close();
                return;
        }
        byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private String ativaCel(Map<String, String> params) {
        for (String[] celular : linhas("celular")) {
            // celular;numCel;senha;idCel;idExp
            if (celular[1].equals(params.get("numCel")) && celular[2].equals(params.get("senha"))) {
                List<String> entregadores = new ArrayList<>();
                for (String[] e : linhas("entregador")) {
                    // entregador;idExp;idEntregador;nome;senha
                    if (e[1].equals(celular[4])) {
                        entregadores.add("{\"idEntregador\":" + e[2] + ",\"entregador\":" + texto(e[3]) + ",\"senha\":" + e[4] + "}");
                    }
                }
                return "{\"confirma\":\"1\",\"idCel\":" + celular[3] + ",\"idExp\":" + texto(celular[4])
                        + ",\"dadosEntregador\":" + lista(entregadores) + "}";
            }
        }
        return "{\"confirma\":\"0\"}";
    }

    private String buscaEnglobadores(Map<String, String> params) {
        Set<Integer> abertos = new LinkedHashSet<>();
        List<String> englobadores = new ArrayList<>();
        for (String[] eng : linhas("englobador")) {
            // englobador;idExp;idEng;origem;destino;banco
            int idEng = Integer.parseInt(eng[2]);
            if (eng[1].equals(params.get("idExp")) && !fechados.contains(idEng)) {
                abertos.add(idEng);
                List<String> produtos = new ArrayList<>();
                for (String[] item : linhas("item")) {
                    // item;idEng;idEngItem;codigo;lacre;qtde;peso
                    if (item[1].equals(eng[2])) {
                        produtos.add("{\"idEngItem\":" + item[2] + ",\"codigo\":" + texto(item[3]) + ",\"lacre\":" + texto(item[4])
                                + ",\"qtde\":" + item[5] + ",\"peso\":" + texto(item[6]) + "}");
                    }
                }
                englobadores.add("{\"idEng\":" + idEng + ",\"origem\":" + texto(eng[3]) + ",\"destino\":" + texto(eng[4])
                        + ",\"banco\":" + texto(eng[5]) + ",\"produtos\":[" + String.join(",", produtos) + "]}");
            }
        }
        List<String> excluidos = new ArrayList<>();
        for (Matcher m = ID_ENG.matcher("" + params.get("excluidos")); m.find(); ) {
            if (!abertos.contains(Integer.parseInt(m.group(1)))) {
                excluidos.add("{\"idEng\":" + m.group(1) + "}");
            }
        }
        return "{\"excluidos\":" + lista(excluidos) + ",\"englobadores\":" + lista(englobadores) + "}";
    }

    /** Stores the request as one record. */
    private void guarda(String script, Map<String, String> params) {
        registros.computeIfAbsent(script, k -> new CopyOnWriteArrayList<>()).add(params);
        System.out.println(script + " " + params);
    }

    /** Stores each object of the JSON list in params[chave] as one record, with numCel and idExp. */
    private void guardaCada(String script, Map<String, String> params, String chave) {
        for (Matcher m = OBJETO.matcher("" + params.get(chave)); m.find(); ) {
            Map<String, String> registro = new HashMap<>();
            registro.put("numCel", params.get("numCel"));
            registro.put("idExp", params.get("idExp"));
            registro.put(chave, m.group());
            guarda(script, registro);
        }
    }

    private static Map<String, String> formulario(InputStream entrada) throws IOException {
        Map<String, String> params = new HashMap<>();
        String corpo = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        for (String par : corpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                params.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A JSON list, or "" when empty, as the app expects. */
    private static String lista(List<String> objetos) {
        return objetos.isEmpty() ? "\"\"" : "[" + String.join(",", objetos) + "]";
    }

    private static String texto(String valor) {
        return "\"" + valor.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
