# usage: perl genr.pl <final R.txt> <outdir> <app package> <aar dir>...
use strict; use warnings;
my ($final, $out, $app, @libs) = @ARGV;
my %val;                                   # "type name" -> [javatype, value]
open my $f, '<', $final or die "$final: $!";
while (<$f>) { chomp; my ($jt, $t, $n, $v) = split / /, $_, 4; $val{"$t $n"} = [$jt, $v]; }
my %pkg; my $missing = 0;
for my $lib (@libs) {
  next unless -s "$lib/R.txt";
  open my $m, '<', "$lib/AndroidManifest.xml" or die; local $/; my $man = <$m>;
  my ($p) = $man =~ /package="([^"]+)"/ or next;
  next if $p eq $app || $p eq "androidx.cardview";  # its R is kept in src/main/java
  open my $r, '<', "$lib/R.txt" or die; local $/ = "\n";
  while (<$r>) { chomp; my ($jt, $t, $n) = split / /; $pkg{$p}{$t}{$n} = $jt; }
}
for my $p (sort keys %pkg) {
  (my $dir = "$out/$p") =~ s/\./\//g; system('mkdir', '-p', $dir);
  open my $o, '>', "$dir/R.java" or die;
  print $o "package $p;\n\npublic final class R {\n";
  for my $t (sort keys %{$pkg{$p}}) {
    print $o "  public static final class $t {\n";
    for my $n (sort keys %{$pkg{$p}{$t}}) {
      my $e = $val{"$t $n"};
      if (!$e && $t eq 'styleable' && $n =~ /^(.*)_android_(.*)$/) { $e = $val{"$t $1_$2"}; }  # dropped android:X attr -> its app-namespace twin
      if (!$e) { $missing++; my $jt = $pkg{$p}{$t}{$n}; $e = [$jt, $jt eq "int" ? "0" : "{ }"]; }  # e.g. API 30+ only resources: id 0
      print $o "    public static ", ($e->[0] eq 'int' ? 'final int' : 'final int[]'), " $n = $e->[1];\n";
    }
    print $o "  }\n";
  }
  print $o "}\n";
}
print STDERR "genr: ", scalar(keys %pkg), " library R classes, $missing symbols not in the resource table\n";
