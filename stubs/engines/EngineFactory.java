// Stand-in for Tink's subtle.EngineWrapper: makes a JCA engine (cipher, digest, key agreement...) for an algorithm.
package engines;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public interface EngineFactory {
    Object createEngine(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
