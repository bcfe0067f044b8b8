// Stands in for the struct packing library (JavaStruct), which no registry serves; written from its callers.
package struct;

public class StructException extends Exception {
	private static final long serialVersionUID = 1L;

	public StructException(String message) {
		super(message);
	}

	public StructException(Throwable cause) {
		super(cause);
	}
}
