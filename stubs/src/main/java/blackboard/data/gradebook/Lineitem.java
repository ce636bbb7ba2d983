// Stand-in for Blackboard Learn's Lineitem: a gradebook column, sharing the id of its OutcomeDefinition.
package blackboard.data.gradebook;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinition;

public class Lineitem extends BbObject {
    private final OutcomeDefinition outcomeDefinition;
    private String type;
    private float pointsPossible;

    public Lineitem(OutcomeDefinition outcomeDefinition) {
        this.outcomeDefinition = outcomeDefinition;
        this.id = outcomeDefinition.getId();
    }

    @Override
    public void validate() throws ValidationException {
        if (outcomeDefinition.getTitle() == null) {
            throw new ValidationException("A lineitem needs a title");
        }
    }

    public OutcomeDefinition getOutcomeDefinition() {
        return outcomeDefinition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPointsPossible(float pointsPossible) {
        this.pointsPossible = pointsPossible;
    }
}
