/*
 * Subclass of PokedexException that only forwards both constructors and repeats the same toString
 * format, adding no fields of its own.
 */
package app.error;

public class PokedexDetailedException extends PokedexException {
  public PokedexDetailedException(int errorCode, String detail) {
    super(errorCode, detail);
  }

  public PokedexDetailedException(int errorCode, Throwable cause) {
    super(errorCode, cause);
  }

  @Override
  public String toString() {
    return "errorCode:" + this.errorCode + "\nerrorMessage:" + this.getMessage();
  }
}
