/*
 * Layout that stacks NotificationsTrayContainer children vertically at full parent width, each at
 * its preferred height with an OFFSET gap between them. Containers with no notifications get
 * zero-size bounds and take no space. Without transparency the stack runs from the top down in
 * component order, matching a window sized to the content. With transparency it runs from the
 * bottom of the full-height parent upward, starting at the last child. The preferred and minimum
 * sizes are the parent's current width and the summed height of the non-empty children.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.util.GuiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class NotificationsTrayWindowLayout implements LayoutManager {
	private boolean areTransparentWindowsSupported = GuiUtils.areTransparentWindowsSupported();

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// For a plain LayoutManager, AWT calls this only when a component is added with a String
		// constraint. The other methods still skip any child that is not a container.
		if (!(comp instanceof NotificationsTrayContainer)) {
			throw new IllegalArgumentException("Cannot add component of this type");
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int childrenCount = parent.getComponentCount();
		if (childrenCount == 0) {
			// With no children the height is 0 and the width simply echoes the parent's width.
			return new Dimension(parent.getWidth(), 0);
		}

		int height = 0;
		int nonEmptyCount = 0;
		// Empty containers add neither height nor a gap, so the total matches the band that
		// layoutContainer fills.
		for (int i = childrenCount - 1; i >= 0; i--) {
			Component child = parent.getComponent(i);
			if (child instanceof NotificationsTrayContainer) {
				NotificationsTrayContainer notificationsTrayContainer = (NotificationsTrayContainer) child;
				if (notificationsTrayContainer.getNotificationsCount() != 0) {
					Dimension prefSize = notificationsTrayContainer.getPreferredSize();
					height += prefSize.height;
					nonEmptyCount++;
				}
			}
		}

		// One gap per pair of non-empty children, e.g. 7 non-empty children with OFFSET 1 add 6.
		if (nonEmptyCount > 1) {
			height += (nonEmptyCount - 1) * NotificationsTrayWindow.OFFSET;
		}

		return new Dimension(parent.getWidth(), height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		if (!areTransparentWindowsSupported) {
			// should customize the window, when there is no transparency support
			int width = parent.getWidth();
			int childrenCount = parent.getComponentCount();
			int y = 0;
			for (int i = 0; i < childrenCount; i++) {
				Component child = parent.getComponent(i);
				if (child instanceof NotificationsTrayContainer) {
					NotificationsTrayContainer notificationsTrayContainer = (NotificationsTrayContainer) child;
					if (notificationsTrayContainer.getNotificationsCount() == 0) {
						// Empty containers collapse to a zero rectangle at the origin and do not
						// move y forward.
						notificationsTrayContainer.setBounds(0, 0, 0, 0);
					} else {
						Dimension prefSize = notificationsTrayContainer.getPreferredSize();
						notificationsTrayContainer.setBounds(0, y, width, prefSize.height);
						y += prefSize.height;
						y += NotificationsTrayWindow.OFFSET;
					}
				}
			}
		} else {
			Dimension size = parent.getSize();
			int childrenCount = parent.getComponentCount();
			// Children are placed upward from the bottom edge. For a parent 1040 high and a last
			// child 80 high, that child gets y 960; with OFFSET 1, the next non-empty child of
			// height 60 ends at 959 and gets y 899.
			int y = size.height;
			for (int i = childrenCount - 1; i >= 0; i--) {
				Component child = parent.getComponent(i);
				if (child instanceof NotificationsTrayContainer) {
					NotificationsTrayContainer notificationsTrayContainer = (NotificationsTrayContainer) child;
					if (notificationsTrayContainer.getNotificationsCount() == 0) {
						// Empty containers are parked at the bottom edge with zero size, so they
						// never lower the minimum y that recalculateShape takes from non-empty
						// containers.
						notificationsTrayContainer.setBounds(0, size.height, 0, 0);
					} else {
						Dimension prefSize = notificationsTrayContainer.getPreferredSize();
						y -= prefSize.height;
						notificationsTrayContainer.setBounds(0, y, size.width, prefSize.height);
						y -= NotificationsTrayWindow.OFFSET;
					}
				}
			}
		}
	}
}
