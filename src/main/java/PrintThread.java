/**
 * Calls a panel's print_2 from run, so printing can use another thread.
 */
public class PrintThread implements Runnable {
	protected OneUnitPanel unit;

	public PrintThread(OneUnitPanel unit) {
		this.unit = unit;
	}

	public void run() {
		unit.print_2();
	}
}
