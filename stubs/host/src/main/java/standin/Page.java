// Stands in for the robot software that loads the bundle: a node's page as that software shows it,
// each element found by its id in the node's HTML.
package standin;

import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The elements of one page that have an id, in page order. */
public class Page {
	private static final Pattern TAG = Pattern.compile("(?is)<input\\b([^>]*)>|<(select|label)\\b([^>]*)>(.*?)</\\2>");
	private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(?i)\\b(id|type|value)\\s*=\\s*\"([^\"]*)\"");

	public final Map<String, Element> elements = new LinkedHashMap<>();
	public final String title;

	public Page(String html) {
		Matcher titleTag = TITLE.matcher(html);
		title = titleTag.find() ? titleTag.group(1).trim() : "";
		Matcher tag = TAG.matcher(html);
		while (tag.find()) {
			Map<String, String> attributes = new HashMap<>();
			Matcher attribute = ATTRIBUTE.matcher(tag.group(1) != null ? tag.group(1) : tag.group(3));
			while (attribute.find()) {
				attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
			}
			Element element;
			if (tag.group(1) != null) {
				// Any input whose type is not button, a checkbox included, becomes a text field in
				// this stub, whereas the URCap API has its own component types for other input
				// kinds such as checkboxes.
				element = "button".equalsIgnoreCase(attributes.get("type")) ? new Button() : new TextField();
				element.text = attributes.getOrDefault("value", "");
			} else if (tag.group(2).equalsIgnoreCase("label")) {
				element = new Label();
				element.text = tag.group(4).trim();
			} else {
				element = new DropDown();
			}
			element.id = attributes.get("id");
			if (element.id != null) {
				elements.put(element.id, element);
			}
		}
	}

	/** What the user sees of one element. */
	public abstract static class Element {
		String id;
		String text = "";
		boolean visible = true;
		boolean enabled = true;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isVisible() {
			return visible;
		}

		public boolean isEnabled() {
			return enabled;
		}

		String content() {
			return "\"" + text + "\"";
		}

		@Override
		public String toString() {
			return getClass().getSimpleName().toLowerCase() + " " + id + ": " + content()
					+ (visible ? "" : " [hidden]") + (enabled ? "" : " [disabled]");
		}
	}

	public static class Button extends Element implements InputButton {
	}

	public static class TextField extends Element implements InputTextField {
	}

	public static class Label extends Element implements LabelComponent {
		BufferedImage image;

		@Override
		public void setImage(BufferedImage image) {
			this.image = image;
		}

		@Override
		String content() {
			return super.content() + (image == null ? "" : " image " + image.getWidth() + "x" + image.getHeight());
		}
	}

	public static class DropDown extends Element implements SelectDropDownList {
		public final List<Object> items = new ArrayList<>();
		int selected = -1;

		@Override
		public void addItem(Object item) {
			items.add(item);
		}

		@Override
		public void setItems(List<?> newItems) {
			removeAllItems();
			items.addAll(newItems);
		}

		@Override
		public void removeAllItems() {
			items.clear();
			selected = -1;
		}

		@Override
		public void selectItem(Object item) {
			if (items.contains(item)) {
				selected = items.indexOf(item);
			}
		}

		@Override
		public Object getSelectedItem() {
			return selected < 0 ? null : items.get(selected);
		}

		@Override
		public int getSelectedIndex() {
			return selected;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		String content() {
			return "\"" + getSelectedItem() + "\" of " + items;
		}
	}
}
