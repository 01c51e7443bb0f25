// Stands in for the robot software that loads the URCap: it starts the bundle in Apache Felix, creates
// the nodes with their data models, binds each annotated field to the element of that id in the node's
// page, hands typed user actions to the annotated handlers and prints the script that the nodes write.
// It also starts the stand-in for the robot's realtime interface.
package standin;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.SelectEvent;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Host implements URCapAPI, SystemAPI {
	private static final String API_PACKAGES = "com.ur.urcap.api.contribution,com.ur.urcap.api.domain,"
			+ "com.ur.urcap.api.domain.data,com.ur.urcap.api.domain.script,com.ur.urcap.api.ui.annotation,"
			+ "com.ur.urcap.api.ui.component";

	private final int majorVersion;
	private final PrintStream out;
	private final Path storage = Files.createTempDirectory("felix");
	private final Framework framework;
	public Robot robot;
	public final List<Node> nodes = new ArrayList<>();
	public Node open;

	public Host(int majorVersion, PrintStream out) throws Exception {
		this.majorVersion = majorVersion;
		this.out = out;
		URCapAPIFacade.setSystemAPI(this);
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, API_PACKAGES);
		config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
		framework = new FrameworkFactory().newFramework(config);
		framework.start();
		try {
			robot = new Robot();
		} catch (IOException e) {
			out.println("realtime interface stand-in not started: " + e.getMessage());
		}
	}

	/** Installs and starts the bundle in the jar, then creates its nodes. */
	public void load(File jar) throws Exception {
		framework.getBundleContext().installBundle(jar.toURI().toString()).start();
		takeServices();
	}

	/** Starts the activator on the framework's own bundle context, then creates its nodes. */
	public void start(BundleActivator activator) throws Exception {
		// Unlike the robot software, which installs and starts the URCap jar as its own bundle,
		// this runs the activator on the framework's system bundle context, with the classes taken
		// from the caller's classpath.
		activator.start(framework.getBundleContext());
		takeServices();
	}

	private void takeServices() throws Exception {
		BundleContext context = framework.getBundleContext();
		for (Class<?> type : new Class<?>[] {InstallationNodeService.class, ProgramNodeService.class}) {
			ServiceReference<?>[] references = context.getServiceReferences(type.getName(), null);
			if (references != null) {
				Arrays.sort(references, Comparator.comparing(r -> (Long) r.getProperty(Constants.SERVICE_ID)));
				for (ServiceReference<?> reference : references) {
					nodes.add(new Node(context.getService(reference)));
				}
			}
		}
		for (Node node : nodes) {
			out.println("node: " + node.title());
			if (node.service instanceof InstallationNodeService) {
				node.create();
			}
		}
	}

	public void stop() throws Exception {
		if (robot != null) {
			robot.close();
		}
		framework.stop();
		framework.waitForStop(10000);
		try (var files = Files.walk(storage)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Override
	public InstallationNodeContribution getInstallationNode(Class<? extends InstallationNodeContribution> type) {
		for (Node node : nodes) {
			if (type.isInstance(node.contribution)) {
				return type.cast(node.contribution);
			}
		}
		return null;
	}

	@Override
	public SoftwareVersion getSoftwareVersion() {
		// Only a major version is given, while the URCap SoftwareVersion also reports minor and
		// bugfix versions and a build number.
		return () -> majorVersion;
	}

	/** Carries out one typed command; a wrong one gets a message. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+", 3);
		try {
			switch (words[0]) {
			case "open":
				open(words[1]);
				break;
			case "press":
				act(words[1], Page.Button.class, null, (InputEvent) () -> InputEvent.EventType.ON_PRESSED);
				break;
			case "type":
				act(words[1], Page.TextField.class, words.length > 2 ? words[2] : "",
						(InputEvent) () -> InputEvent.EventType.ON_CHANGE);
				break;
			case "select":
				act(words[1], Page.DropDown.class, words[2], (SelectEvent) () -> SelectEvent.EventType.ON_SELECT);
				break;
			case "close":
				close();
				break;
			case "show":
				show();
				break;
			case "script":
				script();
				break;
			case "robot":
				if (robot == null) {
					out.println("realtime interface stand-in not running");
					break;
				}
				robot.set(Integer.parseInt(words[1]), Arrays.stream(words[2].split("\\s+"))
						.mapToDouble(Double::parseDouble).toArray());
				break;
			case "":
				break;
			default:
				out.println("unknown command: " + words[0]);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("missing argument: " + line);
		} catch (IllegalArgumentException e) {
			out.println("wrong argument: " + e.getMessage());
		} catch (InvocationTargetException e) {
			out.println("the node failed: " + e.getCause());
		} catch (Exception e) {
			out.println("the host failed: " + e);
		}
	}

	private void open(String name) throws Exception {
		for (Node node : nodes) {
			if (node.title().toLowerCase().contains(name.toLowerCase())
					|| name.equals("program") && node.service instanceof ProgramNodeService) {
				close();
				if (node.contribution == null && !node.create()) {
					return;
				}
				open = node;
				node.call("openView");
				return;
			}
		}
		out.println("no node named " + name);
	}

	private void close() throws ReflectiveOperationException {
		if (open != null) {
			open.call("closeView");
			open = null;
		}
	}

	/** Sets the element's value, if any, then hands the event to each handler of that id. */
	private void act(String id, Class<? extends Page.Element> kind, String value, Object event)
			throws ReflectiveOperationException {
		Page.Element element = open == null ? null : open.page.elements.get(id);
		if (!kind.isInstance(element)) {
			out.println("no " + kind.getSimpleName().toLowerCase() + " " + id + " on the open page");
			return;
		}
		if (!element.visible || !element.enabled) {
			out.println(id + " is " + (element.visible ? "disabled" : "hidden"));
			return;
		}
		if (element instanceof Page.DropDown) {
			Page.DropDown list = (Page.DropDown) element;
			if (!list.items.contains(value)) {
				out.println(id + " has no item " + value);
				return;
			}
			list.selectItem(value);
		} else if (value != null) {
			element.setText(value);
		}
		for (Method method : open.contribution.getClass().getDeclaredMethods()) {
			if (id.equals(id(method)) && method.getParameterCount() == 1
					&& method.getParameterTypes()[0].isInstance(event)) {
				method.setAccessible(true);
				method.invoke(open.contribution, event);
			}
		}
	}

	private void show() throws ReflectiveOperationException {
		if (open == null) {
			out.println("no page is open");
			return;
		}
		out.println(open.title() + (open.defined() ? " (defined)" : " (not defined)") + ", page: " + open.page.title);
		for (Page.Element element : open.page.elements.values()) {
			out.println("  " + element);
		}
	}

	/** What the installation nodes and then the program node write, as at the top of a program. */
	private void script() throws ReflectiveOperationException {
		ScriptWriter writer = out::println;
		for (Node node : nodes) {
			if (node.contribution == null) {
				writer.appendLine("# " + node.title() + ": not created");
				continue;
			}
			// The robot software will not run a program that holds an undefined node, but here the
			// comment line is written and generateScript is still called.
			if (!node.defined()) {
				writer.appendLine("# " + node.title() + ": not defined");
			}
			node.contribution.getClass().getMethod("generateScript", ScriptWriter.class)
					.invoke(node.contribution, writer);
		}
	}

	private static String id(AnnotatedElement member) {
		Input input = member.getAnnotation(Input.class);
		Label label = member.getAnnotation(Label.class);
		Select select = member.getAnnotation(Select.class);
		return input != null ? input.id() : label != null ? label.id() : select != null ? select.id() : null;
	}

	/** A node service, and once created, its contribution, its page and its data model. */
	public class Node {
		public final Object service;
		public final DataModel model = new MapDataModel();
		public Object contribution;
		public Page page;

		Node(Object service) {
			this.service = service;
		}

		public String title() {
			return service instanceof InstallationNodeService ? ((InstallationNodeService) service).getTitle()
					: ((ProgramNodeService) service).getTitle();
		}

		boolean defined() throws ReflectiveOperationException {
			return (Boolean) call("isDefined");
		}

		Object call(String method) throws ReflectiveOperationException {
			return contribution.getClass().getMethod(method).invoke(contribution);
		}

		/** Reads the page, creates the contribution and binds its fields, as when a saved program is loaded; false, with a message, if that fails. */
		public boolean create() throws IOException, IllegalAccessException {
			InstallationNodeService installation = service instanceof InstallationNodeService
					? (InstallationNodeService) service : null;
			InputStream html = installation != null ? installation.getHTML() : ((ProgramNodeService) service).getHTML();
			if (html == null) {
				out.println(title() + " does not start: its page is missing");
				return false;
			}
			Page newPage = new Page(new String(html.readAllBytes(), StandardCharsets.UTF_8));
			Object newContribution = installation != null ? installation.createInstallationNode(Host.this, model)
					: ((ProgramNodeService) service).createNode(Host.this, model);
			List<String> missing = new ArrayList<>();
			for (Field field : newContribution.getClass().getDeclaredFields()) {
				String id = id(field);
				if (id == null) {
					continue;
				}
				Page.Element element = newPage.elements.get(id);
				if (!field.getType().isInstance(element)) {
					missing.add(id);
				} else {
					field.setAccessible(true);
					field.set(newContribution, element);
				}
			}
			if (!missing.isEmpty()) {
				out.println(title() + " does not start: its page has no fitting element for " + missing);
				return false;
			}
			page = newPage;
			contribution = newContribution;
			return true;
		}
	}

	/** Keeps a node's values for as long as the host runs. */
	static class MapDataModel implements DataModel {
		/**
		 * Only String and String[] values are kept, and only in memory for the host's lifetime,
		 * where the URCap DataModel also holds other value types and is saved with the
		 * installation or program.
		 */
		private final Map<String, Object> values = new HashMap<>();

		@Override
		public String get(String key, String defaultValue) {
			Object value = values.get(key);
			return value instanceof String ? (String) value : defaultValue;
		}

		@Override
		public String[] get(String key, String[] defaultValue) {
			Object value = values.get(key);
			return value instanceof String[] ? ((String[]) value).clone() : defaultValue;
		}

		@Override
		public void set(String key, String value) {
			values.put(key, value);
		}

		@Override
		public void set(String key, String[] value) {
			values.put(key, value.clone());
		}

		@Override
		public void remove(String key) {
			values.remove(key);
		}
	}

	public static void main(String[] args) throws Exception {
		int majorVersion = 5;
		File jar = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--version")) {
				majorVersion = Integer.parseInt(args[++i]);
			} else {
				jar = new File(args[i]);
			}
		}
		if (jar == null) {
			System.err.println("usage: java -jar stubs/host/target/host.jar BUNDLE.jar [--version MAJOR]");
			System.exit(2);
		}
		Host host = new Host(majorVersion, System.out);
		host.load(jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			host.run(line);
		}
		host.stop();
	}
}
