/*
 * Command handler that writes the injected attitude, in its converter text form, as UTF-8 to the
 * file path the attitude carries.
 */
package brilato.behavior.command;

import brilato.behavior.Attitude;
import brilato.behavior.l10n.Messages;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public class SaveAttitude {

	public static final String ID = "brilato.behavior.command.save_attitude";

	private Logger logger;

	@Inject
	@Translation
	private Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Execute
	public void execute(@Named("attitude") Attitude attitude) throws Exception {
		logger.info(messages.command_executed, ID);

		try {
			// The copy has its file cleared, so the saved text does not name its own path, while
			// the original keeps the path used as the write target.
			Attitude copy = attitude.copy();
			copy.setFile(null);
			FileUtils.writeStringToFile(new File(attitude.getFile()), copy.toString(), "UTF-8");
		} catch (Exception e) {
			throw new Exception(messages.wrong_file);
		}
	}

}
