package br.com.nordania.metrospscraper.vo;

public class LinhaMetroSpVO {

    private String linha;
    private String status;
    private String msgStatus;
    private String descricao;

    public String getLinha() {
	return linha;
    }

    public void setLinha(String linha) {
	this.linha = linha;
    }

    public String getStatus() {
	return status;
    }

    public void setStatus(String status) {
	this.status = status;
    }

    public String getMsgStatus() {
	return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
	this.msgStatus = msgStatus;
    }

    public String getDescricao() {
	return descricao;
    }

    public void setDescricao(String descricao) {
	this.descricao = descricao;
    }

}
