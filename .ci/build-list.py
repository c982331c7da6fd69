#!/usr/bin/env python3
"""Finds the largest set of source files that compiles on its own (closed under use) and writes
every other file of src/main/java onto the exclude list between the markers in pom.xml.
Run from the project root after `mvn dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt`."""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs']
cp = open('/tmp/cp.txt').read().strip()

def sources():
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            for f in fs:
                if f.endswith('.java') and not re.search(r'\.\d+\.java$', f):
                    yield os.path.join(d, f)

def compile(files):
    out = tempfile.mkdtemp()
    with open(out + '/files', 'w') as fl:
        fl.write('\n'.join(files))
    r = subprocess.run(['javac', '-encoding', 'UTF-8', '-nowarn', '-proc:none', '-Xmaxerrs', '100000',
                        '-implicit:none', '-sourcepath', '', '-cp', cp, '-d', out + '/classes', '@' + out + '/files'],
                       capture_output=True, text=True)
    return set(m for m in re.findall(r'^(\S+\.java):\d+: error:', r.stderr, re.M))

files = sorted(sources())
while True:
    bad = compile(files)
    print(len(files), 'files,', len(bad), 'with errors', file=sys.stderr)
    if not bad:
        break
    files = [f for f in files if f not in bad]

kept = set(files)

# Tests come in once what they test is in the build.
tests = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/test/java') for f in fs if f.endswith('.java'))
main_out = tempfile.mkdtemp()
subprocess.run(['javac', '-encoding', 'UTF-8', '-nowarn', '-proc:none', '-implicit:none', '-sourcepath', '', '-cp', cp,
                '-d', main_out] + files, capture_output=True)
while tests:
    r = subprocess.run(['javac', '-encoding', 'UTF-8', '-nowarn', '-proc:none', '-implicit:none', '-sourcepath', '',
                        '-cp', cp + ':' + main_out, '-d', tempfile.mkdtemp()] + tests, capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error:', r.stderr, re.M))
    if not bad:
        break
    tests = [t for t in tests if t not in bad]
test_excluded = sorted(os.path.join(d, f)[len('src/test/java/'):] for d, _, fs in os.walk('src/test/java')
                       for f in fs if f.endswith('.java') and os.path.join(d, f) not in tests)
excluded = sorted(f for f in sources() if f not in kept)
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % re.sub(r'^(src/main/java|stubs)/', '', f) for f in excluded)
pom = re.sub(r'(<!-- build-list:begin -->\n).*?(\s*<!-- build-list:end -->)',
             lambda m: m.group(1) + lines + m.group(2).lstrip('\n'), pom, flags=re.S)
tlines = ''.join('            <testExclude>%s</testExclude>\n' % f for f in test_excluded)
pom = re.sub(r'(<!-- test-list:begin -->\n).*?(\s*<!-- test-list:end -->)',
             lambda m: m.group(1) + tlines + m.group(2).lstrip('\n'), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(kept), 'files in the build,', len(excluded), 'excluded', file=sys.stderr)
