/*
 * Downloads the status page with Jsoup and reads the last-update label from the
 * #dataAtualizacaoStatus element. It then flattens every script element into one string and
 * extracts two JSON arrays, objArrLinhas and objArrL4, with a regex. Gson deserializes each array
 * into LinhaMetroSpVO objects, and both lists are appended to a single StatusMetroSpVO. A timeout
 * becomes a MetroSpScraperException, while other IOExceptions are printed and rethrown. The
 * no-argument overload uses DEFAULT_TIMEOUT.
 */
package br.com.nordania.metrospscraper;

import br.com.nordania.metrospscraper.exceptions.MetroSpScraperException;
import br.com.nordania.metrospscraper.vo.LinhaMetroSpVO;
import br.com.nordania.metrospscraper.vo.StatusMetroSpVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MetroSpScraper {
    protected final static String USER_AGENT = "Windows-RSS-Platform/2.0 (MSIE 9.0; Windows NT 6.1)";
    protected final static String DIRETO_DO_METRO_URL = "http://www.metro.sp.gov.br/Sistemas/direto-do-metro-via4/diretodoMetroHome.aspx";

    /**
     * Matches only when objArrL4 follows objArrLinhas with nothing but whitespace and a semicolon
     * between them; each group runs from '[' to the first following ']'.
     */
    protected final static Pattern ER_INFORMACOES_LINHAS = Pattern.compile(
	    ".*var objArrLinhas = (\\[[^\\]]+])\\s*;\\s*var objArrL4 = (\\[[^\\]]+]).*", Pattern.DOTALL
		    | Pattern.CASE_INSENSITIVE);

    /**
     * The minutes group is optional, so hour 14 with minutes 30 becomes "<date> às 14h30", while a
     * missing minutes value gives "<date> às 14h".
     */
    protected final static Pattern ER_ULTIMA_ATUALIZACAO = Pattern.compile(
	    ".*([0-9]{2}/[0-9]{2}/[0-9]{4}) às ([0-9]{2}):([0-9]{2})?.*", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * In milliseconds, like the timeout argument, so 30 seconds.
     */
    protected final static int DEFAULT_TIMEOUT = 30000;

    public static StatusMetroSpVO buscarStatusMetro(int timeout) throws MetroSpScraperException,  IOException {

	StatusMetroSpVO statusMetroSp = new StatusMetroSpVO();

	try {

	    Document documentDiretoMetro = Jsoup
		    .connect(DIRETO_DO_METRO_URL)
		    .userAgent(USER_AGENT).timeout(timeout)
		    .get();

	    Elements scriptsDocument = documentDiretoMetro.select("script");
	    // Yields an empty string when the element is absent; nothing then matches and
	    // ultimaAtualizacao stays null.
	    String statusAtualizacaoMetro = documentDiretoMetro.select("#dataAtualizacaoStatus").text();
	    Matcher matcherStatusAtualizacao = ER_ULTIMA_ATUALIZACAO.matcher(statusAtualizacaoMetro);

	    // Coleta a última atualização
	    if (matcherStatusAtualizacao.find()) {
		statusMetroSp.setUltimaAtualizacao(matcherStatusAtualizacao.group(1) + " às " + matcherStatusAtualizacao.group(2) + "h" + Objects.toString(matcherStatusAtualizacao.group(3), ""));
	    }

	    // Fewer than three script blocks aborts before any JSON extraction is attempted.
	    if (scriptsDocument.size() < 3)
		throw new MetroSpScraperException("Erro na ordem dos blocos script");

	    // Joins the outer HTML of all scripts and collapses line breaks and whitespace runs into
	    // single spaces, so the pattern's \s* spans the original formatting; entity decoding then
	    // restores quotes so Gson can parse the arrays.
	    String textScript = scriptsDocument.toString().replaceAll("(\r\n|\r|\n)+", " ").replaceAll("\\s+", " ");
	    textScript = StringEscapeUtils.unescapeHtml4(textScript);

	    Matcher matcher = ER_INFORMACOES_LINHAS.matcher(textScript);

	    String jsonLinhasMetro = "";
	    String jsonLinhasVia4 = "";

	    if (matcher.find()) {

		jsonLinhasMetro = matcher.group(1);
		jsonLinhasVia4 = matcher.group(2);
	    }
	    else
		throw new MetroSpScraperException("Erro ER busca linhas");

	    Gson gson = new Gson();
	    // The anonymous subclass keeps the generic element type at runtime, letting Gson build
	    // LinhaMetroSpVO elements.
	    Type collectionLinhasMetro = new TypeToken<Collection<LinhaMetroSpVO>>() {
	    }.getType();
	    List<LinhaMetroSpVO> linhasMetro = gson.fromJson(jsonLinhasMetro, collectionLinhasMetro);
	    List<LinhaMetroSpVO> linhasVia4 = gson.fromJson(jsonLinhasVia4, collectionLinhasMetro);

	    // Metro lines are added first and Via4 lines after them, so callers see them in that
	    // order.
	    statusMetroSp.getLinhasMetro().addAll(linhasMetro);
	    statusMetroSp.getLinhasMetro().addAll(linhasVia4);

	} catch (SocketTimeoutException e) {
	    e.printStackTrace();
	    throw new MetroSpScraperException("Ocorreu Timeout ao buscar os dados do site");
	} catch (IOException e) {
	    e.printStackTrace();
	    throw e;
	}

	return statusMetroSp;

    }

    public static StatusMetroSpVO buscarStatusMetro() throws MetroSpScraperException, IOException {
	return buscarStatusMetro(DEFAULT_TIMEOUT);
    }
}
