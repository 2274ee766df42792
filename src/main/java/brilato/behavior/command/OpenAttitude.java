/*
 * Command handler that loads an attitude from the path passed as the file parameter and returns
 * it. A readable local file is tried first; otherwise the string is tried as a URL. Either source
 * is read as UTF-8 text and parsed by Attitude.parseAttitude. Unusable paths and read errors
 * become an ExecutionException carrying the localized wrong_file message.
 */
package brilato.behavior.command;

import brilato.behavior.Attitude;
import brilato.behavior.l10n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public class OpenAttitude {

	public static final String ID = "brilato.behavior.command.open_attitude";

	public static final String FILE_PARAMETER = "file";

	private Logger logger;

	@Inject
	@Translation
	Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Execute
	public Attitude execute(@Named(FILE_PARAMETER) String file) throws Exception {
		logger.info(messages.command_executed, ID);

		return readAttitude(file);
	}

	private Attitude readAttitude(String file) throws ExecutionException {
		Attitude attitude = null;

		// A null path skips all reading, and the method returns null.
		if (file != null) {
			InputStream inputStream = null;
			try {
				if (isValidFile(file)) {
					inputStream = new FileInputStream(file);
				} else if (isValidURL(file)) {
					inputStream = new URL(file).openStream();
				} else {
					throw new ExecutionException(messages.wrong_file);
				}
				// The whole stream is read into one string before parsing. setFile then records
				// the path that was actually opened, replacing any file named inside the text.
				attitude = Attitude.parseAttitude(IOUtils.toString(inputStream, "UTF-8"));
				attitude.setFile(file);
				inputStream.close();
			} catch (IOException es) {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						// ignore close failures
					}
				}
				throw new ExecutionException(messages.wrong_file);
			}
		}

		return attitude;
	}

	private static boolean isValidFile(String fileName) {
		File file = new File(fileName);
		if ((file.exists()) && (file.canRead())) {
			return true;
		}

		return false;
	}

	private static boolean isValidURL(String url) {
		URL u = null;

		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			u.toURI();
		} catch (URISyntaxException e) {
			return false;
		}

		return true;
	}
}
