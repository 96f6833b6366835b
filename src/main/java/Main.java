/*
 * Fetches the transit line status with a 1000 ms timeout and prints each line's name, status,
 * message and description, followed by the last-update text. Any scraper or I/O exception
 * propagates out of main uncaught.
 */
import br.com.nordania.metrospscraper.MetroSpScraper;
import br.com.nordania.metrospscraper.exceptions.MetroSpScraperException;
import br.com.nordania.metrospscraper.vo.LinhaMetroSpVO;
import br.com.nordania.metrospscraper.vo.StatusMetroSpVO;

import java.io.IOException;

public class Main {

    public static void main(String[] args) throws MetroSpScraperException, IOException {

        StatusMetroSpVO statusMetroSp = MetroSpScraper.buscarStatusMetro(1000);

        for (LinhaMetroSpVO linha : statusMetroSp.getLinhasMetro()) {

            System.out.println("Linha: " + linha.getLinha());
            System.out.println("Status: " + linha.getStatus());
            System.out.println("Mensagem: " + linha.getMsgStatus());
            System.out.println("Descrição: " + linha.getDescricao());
            System.out.println("********************************");
        }

        // Prints "null" after the label when the scraper could not read the update time from the
        // page.
        System.out.println("Última atualização em: " + statusMetroSp.getUltimaAtualizacao());

    }

}
