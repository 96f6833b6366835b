/*
 * Checked exception the scraper throws on a timeout or when the page's scripts or patterns do not
 * match; each constructor only forwards its message and cause to Exception.
 */
package br.com.nordania.metrospscraper.exceptions;

public class MetroSpScraperException extends Exception {
    private static final long serialVersionUID = 8750750961389456836L;

    public MetroSpScraperException() {
    }

    public MetroSpScraperException(String message, Throwable cause) {
	super(message, cause);
    }

    public MetroSpScraperException(String message) {
	super(message);
    }

    public MetroSpScraperException(Throwable cause) {
	super(cause);
    }


}
