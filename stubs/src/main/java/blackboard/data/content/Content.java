// Stand-in for Blackboard Learn's Content: a content item of a course.
package blackboard.data.content;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class Content extends BbObject {
    public static final DataType DATA_TYPE = new DataType(Content.class);

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
