/*
 * A serializable pair of strings, exLang1 and exLang2, for which Lombok generates accessors,
 * equals, hashCode, toString and both constructors.
 */
package melrenex.ds.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Example implements Serializable {


    private String exLang1;
    private String exLang2;
}
