/*
 * Tests the scraper against pages served by an in-process loopback HttpServer, reached through the
 * JVM's HTTP proxy properties, so requests for the fixed page path land here whatever host the
 * scraper names. Each test sets the shared page body and response delay before calling the
 * scraper, and the handler reads both on every request. The tests check Main's console output, a
 * missing or minute-less update date, malformed script blocks and a timeout. Failures are checked
 * by exception message through falha.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.nordania.metrospscraper.MetroSpScraper;
import br.com.nordania.metrospscraper.exceptions.MetroSpScraperException;
import br.com.nordania.metrospscraper.vo.StatusMetroSpVO;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the pages from a loopback HttpServer that the JVM's proxy settings point at, so the
 * scraper's fixed URL reaches it.
 */
public class MetroSpScraperTest {

    private static final String SCRIPTS = "<script>var a = 1;</script><script>\nvar objArrLinhas = [{\"linha\":\"1\",\"status\":\"Normal\","
	    + "\"msgStatus\":\"Obras &amp; reparos\",\"descricao\":\"Azul\"},\n {\"linha\":\"2\",\"status\":\"Parada\",\"msgStatus\":\"\",\"descricao\":\"Verde\"}];\n"
	    + "  var objArrL4 = [{\"linha\":\"4\",\"status\":\"Normal\",\"msgStatus\":\"\",\"descricao\":\"Amarela\"}];</script><script></script>";
    /**
     * The scraper is expected to turn "Atualizado em 18/12/2026 às 14:05" into "18/12/2026 às
     * 14h05".
     */
    private static final String DATA = "<p id=\"dataAtualizacaoStatus\">Atualizado em 18/12/2026 \u00e0s 14:05</p>";

    private static HttpServer server;
    /**
     * Volatile because the handler reads it on executor threads, not the test thread.
     */
    private static volatile String pagina;
    /**
     * Delay in milliseconds before the handler responds, used to force a client timeout.
     */
    private static volatile int espera;

    @BeforeClass
    public static void iniciar() throws Exception {
	// Port 0 lets the system choose a free port, which is read back for http.proxyPort.
	server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
	// A cached pool keeps a handler sleeping for the timeout test from blocking later requests.
	server.setExecutor(Executors.newCachedThreadPool());
	server.createContext("/Sistemas/direto-do-metro-via4/diretodoMetroHome.aspx", exchange -> {
	    try {
		Thread.sleep(espera);
	    } catch (InterruptedException e) {
	    }
	    byte[] corpo = pagina.getBytes(StandardCharsets.UTF_8);
	    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
	    exchange.sendResponseHeaders(200, corpo.length);
	    try (OutputStream out = exchange.getResponseBody()) {
		out.write(corpo);
	    }
	});
	server.start();
	// These properties only affect http URLs, sending every such request to this server.
	System.setProperty("http.proxyHost", "127.0.0.1");
	System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void parar() {
	// Cleared so later test classes in the same JVM connect directly.
	System.clearProperty("http.proxyHost");
	System.clearProperty("http.proxyPort");
	server.stop(0);
    }

    @Test
    public void mainImprimeCadaLinhaEAUltimaAtualizacao() throws Exception {
	pagina = "<html><head>" + SCRIPTS + "</head><body>" + DATA + "</body></html>";
	espera = 0;
	ByteArrayOutputStream saida = new ByteArrayOutputStream();
	PrintStream original = System.out;
	// Output is captured as UTF-8 so the accented labels compare exactly, and it is restored in
	// finally even if main throws.
	System.setOut(new PrintStream(saida, true, "UTF-8"));
	try {
	    Main.main(new String[0]);
	} finally {
	    System.setOut(original);
	}
	String separador = "********************************\n";
	// Line separators are normalised to "\n" so the comparison also holds on Windows.
	assertEquals("Linha: 1\nStatus: Normal\nMensagem: Obras & reparos\nDescri\u00e7\u00e3o: Azul\n" + separador
		+ "Linha: 2\nStatus: Parada\nMensagem: \nDescri\u00e7\u00e3o: Verde\n" + separador
		+ "Linha: 4\nStatus: Normal\nMensagem: \nDescri\u00e7\u00e3o: Amarela\n" + separador
		+ "\u00daltima atualiza\u00e7\u00e3o em: 18/12/2026 \u00e0s 14h05\n",
		saida.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void buscarStatusMetroSemDataOuSemMinutos() throws Exception {
	pagina = "<html><head>" + SCRIPTS + "</head><body></body></html>";
	espera = 0;
	StatusMetroSpVO status = MetroSpScraper.buscarStatusMetro();
	assertNull(status.getUltimaAtualizacao());
	assertEquals(3, status.getLinhasMetro().size());
	// "14:" with no minutes gives "14h" rather than an error.
	pagina = "<html><head>" + SCRIPTS + "</head><body>" + DATA.replace("14:05", "14:") + "</body></html>";
	assertEquals("18/12/2026 \u00e0s 14h", MetroSpScraper.buscarStatusMetro().getUltimaAtualizacao());
    }

    @Test
    public void buscarStatusMetroRecusaPaginaSemBlocosOuSemListas() throws Exception {
	espera = 0;
	// The arrays sit in the first block and the second is empty, so the block-order check must
	// fail.
	pagina = "<html><head><script>var objArrLinhas = [{}]; var objArrL4 = [{}];</script><script></script></head>" + DATA + "</html>";
	falha("Erro na ordem dos blocos script", 1000);
	// objArrL4 is absent, so the regex lookup for the lines fails.
	pagina = "<html><head><script></script><script>var objArrLinhas = [{}];</script><script></script></head>" + DATA + "</html>";
	falha("Erro ER busca linhas", 1000);
    }

    @Test
    public void buscarStatusMetroTransformaTimeoutEmExcecao() throws Exception {
	pagina = "<html><head>" + SCRIPTS + "</head><body>" + DATA + "</body></html>";
	// The 2000 ms delay exceeds the 300 ms client timeout passed below.
	espera = 2000;
	falha("Ocorreu Timeout ao buscar os dados do site", 300);
    }

    private static void falha(String mensagem, int timeout) throws Exception {
	try {
	    MetroSpScraper.buscarStatusMetro(timeout);
	    // The AssertionError from fail is not caught below, so a call that returns normally fails
	    // the test.
	    fail("esperava MetroSpScraperException: " + mensagem);
	} catch (MetroSpScraperException e) {
	    assertEquals(mensagem, e.getMessage());
	}
    }
}
