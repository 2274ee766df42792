/*
 * Drives the save and open attitude commands through the shared Host, with sample.slope selected
 * so created attitudes belong to that behavior. Saving hands the attitude over in its text form as
 * the command parameter. Opening passes a file path or a file URL and returns the Attitude read
 * back. Both tests also expect a bad or missing file to fail with the wrong_file message.
 */
package brilato.behavior.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import brilato.behavior.Attitude;
import brilato.behavior.l10n.Messages;
import brilato.behavior.provider.IAttitudeProvider;
import brilato.behavior.service.IBehaviorService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Host;

public class AttitudeCommandsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Host host;
	private IEclipseContext context;

	@Before
	public void startHost() throws Exception {
		host = Host.start();
		context = host.getContext();
		// Host.start keeps one host per JVM, so this selection persists across tests and test
		// classes alike.
		context.get(IBehaviorService.class).setSelection("sample.slope");
	}

	@Test
	public void saveWritesTheAttitudeWithoutItsPath() throws Exception {
		// The markers' own characters in the path travel in the attitude's text unchanged.
		String file = new File(folder.getRoot(), "walk <&> fast.attitude").getPath();
		save(file, "2.5", "4");

		String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
		// The folder's name must not appear in the saved text, so the path given to createAttitude
		// is not written into the file.
		assertFalse(text, text.contains(folder.getRoot().getName()));

		// A null file name must make the save command fail with wrong_file.
		assertWrongFile(() -> save(null, "1", "3"));
	}

	@Test
	public void openReadsTheAttitudeFromAPathOrAnUrl() throws Exception {
		File file = new File(folder.getRoot(), "walk.attitude");
		save(file.getPath(), "2.5", "4");

		for (String location : new String[] { file.getPath(), file.toURI().toString() }) {
			Attitude attitude = open(location);
			// The attitude read back records its location exactly as it was passed, whether that
			// is a path or a URL.
			assertEquals(location, attitude.getFile());
			assertEquals("sample.slope", attitude.getBehavior());
			assertEquals(2.5f, attitude.extractFloatParameter("slope"), 0f);
			assertEquals(Integer.valueOf(4), attitude.extractIntegerParameter("period"));
		}

		assertWrongFile(() -> open(new File(folder.getRoot(), "missing.attitude").getPath()));
	}

	private void save(String file, String slope, String period) throws Exception {
		Map<String, String> values = new HashMap<>();
		values.put("slope", slope);
		values.put("period", period);
		Attitude attitude = context.get(IAttitudeProvider.class).createAttitude(file, values);

		// The attitude crosses the command boundary as its toString text under Attitude.ID.
		// Host.execute turns it back into an Attitude through AttitudeParameterValueConverter
		// before the handler runs.
		host.execute(SaveAttitude.ID, Collections.singletonMap(Attitude.ID, attitude.toString()));
	}

	private Attitude open(String location) throws Exception {
		return (Attitude) host.execute(OpenAttitude.ID, Collections.singletonMap(OpenAttitude.FILE_PARAMETER, location));
	}

	private interface Command {
		void run() throws Exception;
	}

	/**
	 * Accepts any exception type and checks only its message. Host.execute unwraps injection
	 * failures and rethrows the handler's own exception, so the message seen is the handler's.
	 */
	private static void assertWrongFile(Command command) {
		try {
			command.run();
			fail("no error for a wrong file");
		} catch (Exception e) {
			assertEquals(Messages.wrong_file, e.getMessage());
		}
	}
}
