// Stand-in for Blackboard Learn's TermManager: finds the term a course belongs to.
package blackboard.platform.term;

import blackboard.data.BbObject;
import blackboard.persist.Id;

import java.util.List;

public class TermManager {
    public Term loadTermByCourseId(Id courseId) {
        List<Term> terms = BbObject.list(Term.class, t -> t.getCourseIds().contains(courseId));
        return terms.isEmpty() ? null : terms.get(0);
    }
}
