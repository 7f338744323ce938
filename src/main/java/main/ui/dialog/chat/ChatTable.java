/*
 * Shows a list of users as a four-column table in which each row is one colon-separated string,
 * such as "0:0:0:name", kept in the shared data list. The inner model reads and writes that list
 * directly and splits a row on ':' to get a cell. The public methods edit the list and then fire a
 * data change so the view repaints. The renderer turns the first two numeric fields into images,
 * shows a level of 0 as blank and draws text in white on the black table.
 */
package main.ui.dialog.chat;

import java.awt.Color;
import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import main.support.RessourcesSupport;

public class ChatTable extends JTable {
	private static final long serialVersionUID = -4794660097165639708L;
	/**
	 * Its length sets the column count; the names are never displayed because the constructor
	 * removes the header.
	 */
	private String titles[] = { "Race:", "Classe:", "LvL", "Pseudo:" };
	/**
	 * One entry per row, holding four ':'-separated fields in titles order; the list order is the
	 * row order.
	 */
	private List<String> data;

	public ChatTable() {
		data = new LinkedList<String>();
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model must be set before the renderer and the column sizes, because setting it
		// builds the column objects that those calls reach by index.
		this.setModel(new XTableModel());
		// This must run while the default header still exists, since it goes through
		// getTableHeader(); after setTableHeader(null) below, it would throw a
		// NullPointerException.
		this.setReorderingAllowed(false);
		this.setGridColor(Color.black);
		this.setBackground(Color.BLACK);
		this.setCellRenderer(new XTableRenderer());
		this.setTableHeader(null);
		// Columns 0 to 2 get fixed widths of 20, 20 and 25 pixels, so column 3 takes the rest of
		// the width.
		setColumnSize(0, 20);
		setColumnSize(1, 20);
		setColumnSize(2, 25);
	}

	/**
	 * Setting the maximum and the minimum to the same value pins the column to that width when the
	 * table is resized.
	 */
	private void setColumnSize(int index, int taille) {
		this.getColumnModel().getColumn(index).setMaxWidth(taille);
		this.getColumnModel().getColumn(index).setMinWidth(taille);
	}

	/**
	 * Installs the one renderer on each column currently in the column model; columns created
	 * later would not get it.
	 */
	public void setCellRenderer(TableCellRenderer rend) {
		for (int i = 0; i < this.getColumnCount(); i++)
			this.getColumnModel().getColumn(i).setCellRenderer(rend);
	}

	public void setReorderingAllowed(boolean reorderingAllowed) {
		this.getTableHeader().setReorderingAllowed(reorderingAllowed);
	}

	/**
	 * Replaces every row. Each name gets three "0" fields in front, so the two icon cells and the
	 * level show blank. Only the text before a name's first ':' lands in the pseudo column.
	 */
	public void setUsers(List<String> users) {
		data.clear();
		for (String pseudo : users)
			data.add(new StringBuilder("0:0:0:").append(pseudo).toString());
		((XTableModel) this.getModel()).fireTableDataChanged();
	}

	/**
	 * Passing row data.size() makes the model's setValueAt append rather than replace; with 3
	 * rows, for example, the new string goes in at index 3.
	 */
	public void addUser(String pseudo) {
		this.setValueAt(new StringBuilder("0:0:0:").append(pseudo).toString(),
				data.size(), 0);
		this.revalidate();
	}

	/**
	 * Removes every row whose pseudo equals the name, not just the first: the i-- after each
	 * removal makes the loop check again the index that the next row slid into.
	 */
	public void removeUser(String pseudo) {
		for (int i = 0; i < data.size(); i++)
			if (this.getValueAt(i, 3).toString().equals(pseudo))
				data.remove(i--);
		((XTableModel) this.getModel()).fireTableDataChanged();
	}

	/**
	 * Returns the index of the first matching row, or -1 when none matches.
	 */
	public int getUserRow(String pseudo) {
		for (int i = 0; i < data.size(); i++)
			if (this.getValueAt(i, 3).toString().equals(pseudo))
				return i;
		return -1;
	}

	public void clearUsers() {
		data.clear();
		((XTableModel) this.getModel()).fireTableDataChanged();
	}

	/**
	 * Keeps no rows of its own: every count and every cell comes from the outer data list and the
	 * titles array.
	 */
	private class XTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -5812780045230129952L;

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return titles.length;
		}

		public String getColumnName(int col) {
			return titles[col];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Splits the row string on each call; with "0:0:5:bob", column 2 gives "5". An empty
		 * pseudo leaves only three fields, because split drops the trailing empty one, so column 3
		 * then throws ArrayIndexOutOfBoundsException.
		 */
		public Object getValueAt(int row, int col) {
			return data.get(row).split(":")[col];
		}

		/**
		 * Treats value as a whole row string and ignores col. A row inside the list is replaced, a
		 * row equal to the size is appended, and a larger row makes data.add throw.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (row < data.size())
				data.remove(row);
			data.add(row, String.valueOf(value));
			fireTableDataChanged();
		}
	}

	protected class XTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 291739830393754781L;

		/**
		 * Builds a new JLabel on each call and ignores isSelected and hasFocus, so selection is
		 * not drawn. The labels are not opaque, so the table's black background shows behind them.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			JLabel renderer = null;
			switch (col) {
			case 0:
				// Values 1 to 20 pick img/chat/k-0.gif for odd n and k-1.gif for even n, with k =
				// (n+1)/2 up to 16 and then 10 and 11; for example, 5 gives 3-0.gif. A number
				// outside 0 to 20 leaves renderer null, and a non-numeric value throws
				// NumberFormatException.
				switch (Integer.parseInt(value.toString())) {
				case 0:
					renderer = new JLabel(" ");
					break;
				case 1:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/1-0.gif"));
					break;
				case 2:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/1-1.gif"));
					break;
				case 3:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/2-0.gif"));
					break;
				case 4:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/2-1.gif"));
					break;
				case 5:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/3-0.gif"));
					break;
				case 6:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/3-1.gif"));
					break;
				case 7:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/4-0.gif"));
					break;
				case 8:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/4-1.gif"));
					break;
				case 9:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/5-0.gif"));
					break;
				case 10:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/5-1.gif"));
					break;
				case 11:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/6-0.gif"));
					break;
				case 12:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/6-1.gif"));
					break;
				case 13:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/7-0.gif"));
					break;
				case 14:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/7-1.gif"));
					break;
				case 15:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/8-0.gif"));
					break;
				case 16:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/8-1.gif"));
					break;
				case 17:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/10-0.gif"));
					break;
				case 18:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/10-1.gif"));
					break;
				case 19:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/11-0.gif"));
					break;
				case 20:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/11-1.gif"));
					break;
				}
				break;
			case 1:
				// Values 1 to 9 pick img/chat/n.gif, and 10 picks 11.gif; any other number leaves
				// renderer null.
				switch (Integer.parseInt(value.toString())) {
				case 0:
					renderer = new JLabel(" ");
					break;
				case 1:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/1.gif"));
					break;
				case 2:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/2.gif"));
					break;
				case 3:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/3.gif"));
					break;
				case 4:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/4.gif"));
					break;
				case 5:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/5.gif"));
					break;
				case 6:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/6.gif"));
					break;
				case 7:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/7.gif"));
					break;
				case 8:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/8.gif"));
					break;
				case 9:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/9.gif"));
					break;
				case 10:
					renderer = new JLabel(
							RessourcesSupport.RES.getImageIcon("img/chat/11.gif"));
					break;
				}
				break;
			case 2:
				// A level of "0", the default written by setUsers and addUser, shows as a blank
				// cell.
				if (!value.toString().equals("0"))
					renderer = new JLabel(value.toString());
				else
					renderer = new JLabel(" ");
				// White is needed because the unpainted label shows the table's black background.
				renderer.setForeground(Color.white);
				break;
			case 3:
				renderer = new JLabel(value.toString());
				renderer.setForeground(Color.WHITE);
			}
			return renderer;
		}
	}
}
