/*
 * Shows the Java source of a downloaded strategy component, read only, in a top-docked widget with
 * a viewer toolbar, and saves the bean's identity to Properties so the widget can be restored. The
 * bean constructor opens the editor and builds at once. The panel-id constructor followed by load
 * only rebuilds the bean and toolbar, so updateBean must then open the editor and fill content,
 * buttons and title. The title icon and image name depend on the component type: block strategies
 * and block indicators get their own images.
 */
package com.dalralix.dds2.greed.gui.component.widget.viewer;

import com.dalralix.api.IDownloadableStrategy;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.ide.EditorFactory;
import com.dalralix.dds2.greed.agent.strategy.ide.api.Editor;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ServiceSourceViewerToolbar;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.util.ImageFactory;

import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public class ViewerWidget extends AbstractWidget {

    /**
     * Keys written by save and read back by loadStrategyBean; changing any of them stops earlier
     * saved layouts from restoring.
     */
    private static final String VJF_ID = "vjf_id";
    private static final String VJF_NAME = "vjf_name";
    private static final String VJF_REQ_FULL_ACCESS = "vjf_req_full_access";
    private static final String VJF_COMPONENT_TYPE = "vjf_component_type";
    private static final String VJF_HAS_VFS = "vjf_has_vfs";

    /**
     * Resolved here and again in applyZoomMode, so the icons follow the current zoom.
     */
    private ImageIcon titleVisualStrategyIcon = ImageFactory.getResizedIcon("titlebar_visual_strategy.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
    private ImageIcon titleIndicatorIcon = ImageFactory.getResizedIcon("titlebar_indicator.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
    /**
     * Set only through setDockableHeader; applyZoomMode dereferences it, so it must be set before
     * zoom changes.
     */
    private ClientDockableHeader dockableHeader;

    private Editor editor;
    private VJFStrategyBean bean;
    private ServiceSourceViewerToolbar viewerToolbar;

    public ViewerWidget(final Integer panelId) {
        super(panelId, "tab.viewer");
        containerType = ContainerType.TOP;
    }

    public ViewerWidget(final Integer panelId, final StrategyNewBean bean) {
        super(panelId, "tab.viewer");
        // The cast requires a VJFStrategyBean; any other StrategyNewBean throws ClassCastException
        // here.
        this.bean = (VJFStrategyBean) bean;
        this.viewerToolbar = new ServiceSourceViewerToolbar(bean);

        // In-memory source bytes take precedence over the source file, the same choice initEditor
        // makes.
        if (bean.getSourceAsBytes() != null) {
            this.editor = EditorFactory.getRegistry().openEditor(panelId, bean.getSourceAsBytes(), null, null, ServiceSourceType.STRATEGY, "text/java");
        } else {
            this.editor = EditorFactory.getRegistry().openEditor(panelId, bean.getSourceFile(), null, null, ServiceSourceType.STRATEGY, "text/java");
        }
        this.editor.setEditable(false);

        build();
        containerType = ContainerType.TOP;
    }

    @Override
    public void load(Properties properties) {
        super.load(properties);
        // Only the bean and toolbar are replaced; any existing editor and content stay until
        // updateBean reopens the editor for the new bean.
        this.bean = loadStrategyBean(properties);
        this.viewerToolbar = new ServiceSourceViewerToolbar(bean);
    }

    private void build() {
        // Needs editor, toolbar and bean to be set, so it may only run after the editor has been
        // opened.
        setContentPanel(this.editor.getGUIComponent());
        setButtonsPanel(viewerToolbar);
        setTitle(bean.getName());
    }

    private void initEditor() {
        if (this.bean.getSourceAsBytes() != null) {
            this.editor = EditorFactory.getRegistry().openEditor(getPanelId(), this.bean.getSourceAsBytes(), null, null, ServiceSourceType.STRATEGY, "text/java");
        } else {
            this.editor = EditorFactory.getRegistry().openEditor(getPanelId(), this.bean.getSourceFile(), null, null, ServiceSourceType.STRATEGY, "text/java");
        }
        editor.setEditable(false);
    }

    private VJFStrategyBean loadStrategyBean(Properties properties){
        // The download date is set to now because it is not saved, and the bean id is this
        // widget's panel id. A missing vjf id makes Long.valueOf throw NumberFormatException.
        VJFStrategyBean bean = new VJFStrategyBean((String) properties.get(VJF_NAME));
        bean.setVjfId(Long.valueOf((String) properties.get(VJF_ID)));
        bean.setDownloadDate(System.currentTimeMillis());
        bean.setId(getPanelId());
        bean.setReqFullAccess(Boolean.valueOf((String)properties.get(VJF_REQ_FULL_ACCESS)));
        // A missing component type makes valueOf throw, and so does a name not in the enum; a
        // missing full-access flag simply reads as false.
        bean.setComponentType(IDownloadableStrategy.ComponentType.valueOf((String)properties.get(VJF_COMPONENT_TYPE)));
        // A missing has-vfs key defaults to "false", so the bean loads without it.
        bean.setHasVfs(Boolean.valueOf(StringUtils.defaultString((String)properties.get(VJF_HAS_VFS), "false")));

        return bean;
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        properties.put(VJF_ID, String.valueOf(bean.getVjfId()));
        properties.put(VJF_NAME, bean.getName());
        properties.put(VJF_REQ_FULL_ACCESS, String.valueOf(bean.isReqFullAccess()));
        // Stored with toString and parsed back with ComponentType.valueOf in load, so the two must
        // produce and accept the same text.
        properties.put(VJF_COMPONENT_TYPE, bean.getComponentType().toString());
        properties.put(VJF_HAS_VFS, String.valueOf(bean.hasVfs()));
    }

    /**
     * Empty, so no localization step touches the title that build sets from the bean name.
     */
    @Override
    public void localizeTitle() {}

    public ServiceSourceViewerToolbar getViewerToolBar() {
        return viewerToolbar;
    }

    public VJFStrategyBean getBean() {
        return bean;
    }

    /**
     * Opens a fresh editor for the current bean and rebuilds content, toolbar and title; this
     * completes a widget restored through load.
     */
    public void updateBean() {
        initEditor();
        build();
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        this.titleVisualStrategyIcon = ImageFactory.getResizedIcon("titlebar_visual_strategy.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        this.titleIndicatorIcon = ImageFactory.getResizedIcon("titlebar_indicator.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        // Throws NullPointerException if setDockableHeader has not been called yet.
        dockableHeader.setIconLabelIcon(getTitleImageIcon());
    }

    public void setDockableHeader(ClientDockableHeader dockableHeader){
        this.dockableHeader = dockableHeader;
    }

    @Override
    public ImageIcon getTitleImageIcon() {
        // No bean yet (panel-id constructor before load) falls back to the base icon. For example,
        // BLOCK_OWN_STRATEGY gives the visual strategy icon, BLOCK_INDICATOR the indicator icon,
        // and any other type the base icon.
        if (bean != null) {
            if (bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_STRATEGY ||
                    bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_OWN_STRATEGY) {
                return titleVisualStrategyIcon;
            } else if (bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_INDICATOR) {
                return titleIndicatorIcon;
            }
        }
        return super.getTitleImageIcon();
    }

    @Override
    public String getTitleImageName() {
        // Must stay in step with getTitleImageIcon, which maps the same component types to the
        // matching icons.
        if (bean != null) {
            if (bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_STRATEGY ||
                    bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_OWN_STRATEGY) {
                return "titlebar_visual_strategy.png";
            } else if (bean.getComponentType() == IDownloadableStrategy.ComponentType.BLOCK_INDICATOR) {
                return "titlebar_indicator.png";
            }
        }
        return super.getTitleImageName();
    }

}
