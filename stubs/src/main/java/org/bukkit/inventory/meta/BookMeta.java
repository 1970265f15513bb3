// Stand-in for the Bukkit API: the pages of a written book.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No title or author here, unlike Bukkit's BookMeta, which also has them.
 */
public class BookMeta extends ItemMeta {
	private List<String> pages = new ArrayList<String>();

	public void addPage(String... newPages) {
		pages.addAll(Arrays.asList(newPages));
	}

	@Override
	public void copyFrom(ItemMeta o) {
		super.copyFrom(o);
		pages = o instanceof BookMeta ? new ArrayList<String>(((BookMeta) o).pages) : new ArrayList<String>();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && pages.isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && pages.equals(((BookMeta) obj).pages);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + pages.hashCode();
	}

	@Override
	public String toString() {
		String s = super.toString();
		return pages.isEmpty() ? s : (s.isEmpty() ? "" : s + " ") + "pages=" + pages.size();
	}
}
