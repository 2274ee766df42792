/*
 * Stand-in for the workbench's logger provider: every logger prints its messages to standard output.
 */
package host;

import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;

public class PrintingLoggerProvider implements ILoggerProvider {

	@Override
	public Logger getClassLogger(Class<?> clazz) {
		return new PrintingLogger(clazz.getSimpleName());
	}

	private static class PrintingLogger extends Logger {
		private final String name;

		PrintingLogger(String name) {
			this.name = name;
		}

		/**
		 * Each entry is printed to standard output as level, simple class name, message and
		 * throwable; the workbench's logger writes to the platform log instead.
		 */
		private void print(String level, Throwable t, String message) {
			System.out.println(level + " " + name + ": " + (message != null ? message : "") + (t != null ? " " + t : ""));
		}

		@Override
		public boolean isErrorEnabled() {
			return true;
		}

		@Override
		public void error(Throwable t, String message) {
			print("ERROR", t, message);
		}

		@Override
		public boolean isWarnEnabled() {
			return true;
		}

		@Override
		public void warn(Throwable t, String message) {
			print("WARN", t, message);
		}

		@Override
		public boolean isInfoEnabled() {
			return true;
		}

		@Override
		public void info(Throwable t, String message) {
			print("INFO", t, message);
		}

		@Override
		public boolean isTraceEnabled() {
			return true;
		}

		@Override
		public void trace(Throwable t, String message) {
			print("TRACE", t, message);
		}

		@Override
		public boolean isDebugEnabled() {
			return true;
		}

		@Override
		public void debug(Throwable t) {
			print("DEBUG", t, null);
		}

		@Override
		public void debug(Throwable t, String message) {
			print("DEBUG", t, message);
		}
	}
}
