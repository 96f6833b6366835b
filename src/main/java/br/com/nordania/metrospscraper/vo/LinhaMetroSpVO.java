/*
 * Carries one metro line's number, status, status message and description as strings, exposed only
 * through getters.
 */
package br.com.nordania.metrospscraper.vo;

public class LinhaMetroSpVO {

    private String linha;
    private String status;
    private String msgStatus;
    private String descricao;

    public String getLinha() {
	return linha;
    }

    public String getStatus() {
	return status;
    }

    public String getMsgStatus() {
	return msgStatus;
    }

    public String getDescricao() {
	return descricao;
    }

}
