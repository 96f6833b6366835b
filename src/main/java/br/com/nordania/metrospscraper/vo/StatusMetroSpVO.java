/*
 * Holds one scrape result: the list of lines, which the scraper fills through the getter, and the
 * last-update text, which stays null when the page label was not read.
 */
package br.com.nordania.metrospscraper.vo;

import java.util.ArrayList;
import java.util.List;

public class StatusMetroSpVO {

    /**
     * Starts empty so the scraper can addAll without calling the setter first.
     */
    private List<LinhaMetroSpVO> linhasMetro = new ArrayList<LinhaMetroSpVO>();
    private String ultimaAtualizacao;

    /**
     * Returns the live list, so additions through it change this object.
     */
    public List<LinhaMetroSpVO> getLinhasMetro() {
	return linhasMetro;
    }

    public void setLinhasMetro(List<LinhaMetroSpVO> linhasMetro) {
	this.linhasMetro = linhasMetro;
    }

    public String getUltimaAtualizacao() {
	return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(String ultimaAtualizacao) {
	this.ultimaAtualizacao = ultimaAtualizacao;
    }


}
