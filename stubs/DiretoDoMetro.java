/*
 * Stand-in for the status page of the metro's "Direto do Metrô" site, which can't be reached from
 * here. Start: java stubs/DiretoDoMetro.java DATA_FILE PORT, then point the JVM's proxy settings
 * (http.proxyHost=localhost, http.proxyPort=PORT) at it. Each GET renders the page again from
 * DATA_FILE, one "array|linha|status|msgStatus|descricao" row a line, array being objArrLinhas or
 * objArrL4; the file's last-modified time is the "última atualização".
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiretoDoMetro {

    public static void main(String[] args) throws Exception {
	Path dados = Paths.get(args[0]);
	HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
	server.createContext("/Sistemas/direto-do-metro-via4/diretodoMetroHome.aspx", exchange -> {
	    byte[] pagina = pagina(dados).getBytes(StandardCharsets.UTF_8);
	    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
	    exchange.sendResponseHeaders(200, pagina.length);
	    try (OutputStream out = exchange.getResponseBody()) {
		out.write(pagina);
	    }
	});
	server.start();
	System.out.println("Direto do Metro stand-in on localhost:" + args[1]);
    }

    static String pagina(Path dados) throws java.io.IOException {
	StringBuilder linhas = new StringBuilder();
	StringBuilder l4 = new StringBuilder();
	for (String row : Files.readAllLines(dados)) {
	    String[] campos = row.split("\\|", -1);
	    if (campos.length < 5)
		continue;
	    StringBuilder array = campos[0].trim().equals("objArrL4") ? l4 : linhas;
	    array.append(array.length() == 0 ? "" : ",").append(String.format(
		    "{\"linha\":%s,\"status\":%s,\"msgStatus\":%s,\"descricao\":%s}",
		    json(campos[1]), json(campos[2]), json(campos[3]), json(campos[4])));
	}
	String data = new SimpleDateFormat("dd/MM/yyyy '\u00e0s' HH:mm")
		.format(new Date(Files.getLastModifiedTime(dados).toMillis()));
	return "<html><head><meta charset=\"utf-8\"><title>Direto do Metro</title>\n"
		+ "<script>var pagina = 'diretodoMetroHome';</script>\n"
		+ "<script>\nvar objArrLinhas = [" + linhas + "];\nvar objArrL4 = [" + l4 + "];\n</script>\n"
		+ "<script>function atualizar() { location.reload(); }</script>\n"
		+ "</head><body><p id=\"dataAtualizacaoStatus\">Atualizado em " + data + "</p></body></html>\n";
    }

    static String json(String texto) {
	return "\"" + texto.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
