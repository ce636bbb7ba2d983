// Stand-in for Blackboard Learn's OutcomeDefinition: the definition of a gradebook column.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.Id;

public class OutcomeDefinition extends BbObject {
    private Id courseId;
    private OutcomeDefinitionCategory category;
    private boolean scorable;
    private float weight;
    private boolean visible;
    private boolean ignoreUnscoredAttempts;
    private String title;
    private float possible;
    private int position;
    private Id scaleId;
    private Id contentId;

    public Id getCourseId() {
        return courseId;
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
    }

    public OutcomeDefinitionCategory getCategory() {
        return category;
    }

    public void setCategory(OutcomeDefinitionCategory category) {
        this.category = category;
    }

    public void setScorable(boolean scorable) {
        this.scorable = scorable;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIgnoreUnscoredAttempts(boolean ignoreUnscoredAttempts) {
        this.ignoreUnscoredAttempts = ignoreUnscoredAttempts;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPossible(float possible) {
        this.possible = possible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScaleId(Id scaleId) {
        this.scaleId = scaleId;
    }

    public Id getContentId() {
        return contentId;
    }

    public void setContentId(Id contentId) {
        this.contentId = contentId;
    }
}
