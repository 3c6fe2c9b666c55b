// Run by gmavenplus at generate-sources (see pom.xml). Maven puts no AAR on a class path, so each
// resolved AAR is unpacked under target/aar, its classes.jar takes the AAR's place on the class
// paths, and aapt makes R and the resource package (target/resources.ap_) that Robolectric loads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resDirs = [new File(project.basedir, 'src/main/res')]

project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(target, "aar/${aar.groupId}.${aar.artifactId}")
    if (!new File(dir, 'classes.jar').exists()) {
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { entry ->
                def out = new File(dir, entry.name)
                out.parentFile.mkdirs()
                out.withOutputStream { it << zip.getInputStream(entry) }
            }
        }
    }
    aar.file = new File(dir, 'classes.jar')
    aar.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.list()) resDirs << res
}

def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', project.properties.frameworkRes, '-J', gen.path, '-F', apk.path,
           '-A', new File(project.basedir, 'src/main/assets').path,
           '--extra-packages', 'android.support.v7.appcompat:android.support.compat:android.support.design:' +
                   'android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:' +
                   'android.support.v7.recyclerview:android.support.mediacompat']
resDirs.each { cmd += ['-S', it.path] }
def process = cmd.execute()
def output = new StringBuilder()
process.consumeProcessOutput(output, output)
if (process.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + output)

project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

// Robolectric finds the manifest and the resource package through this file on the test class path.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\n"
